/*
 * Prints values and dismisses a dialog. Each method runs as a loop over an int state, which is
 * looked up from a string key through helper classes and advanced case by case until a return case
 * is reached. The constructor may print a string fetched by key, and onClick dismisses the clicked
 * dialog and prints a parsed long. Several branches read and overwrite static counters on
 * WidgetHelper, AppHelper, ViewHelper and StringCodec, so the path taken depends on what those
 * fields hold at call time.
 */
package okio;

import android.content.DialogInterface;

class DialogClickPrinter implements DialogInterface.OnClickListener {
    // Control flow is driven by a state value; each case picks the next state.
    DialogClickPrinter() {
        // A state that matches no case hits default, which continues with the same value, so the
        // constructor ends only once some lookup yields 1749696.
        int i = UpdateDialogUtils.resolveState("\u06e8\u06e6\u06e5");
        String value = null;
        while (true) {
            String key;
            switch (i) {
                case 1755559:
                    if (StringCodec.getValue() <= 0) {
                        i = AppHelper.offset / WidgetHelper.index + 1749699;
                        continue;
                    }
                    // falls through
                case 56451:
                    if ((WidgetHelper.index ^ AppHelper.offset - 5429) < 0) {
                        i = (ViewHelper.counter | AppHelper.offset) + 1749701;
                        continue;
                    }
                    key = "\u06e6\u06df\u06e3";
                    break;
                case 1746969:
                    i = WidgetHelper.index * UpdateDialogUtils.stateC ^ 0xffe5596d;
                    continue;
                case 1749696:
                    return;
                case 1749699:
                    value = ViewHelper.getString("k7");
                    if (WidgetHelper.index - AppHelper.offset * -6046 <= 0) {
                        WidgetHelper.index = 41;
                        i = ViewHelper.lookupState("\u06e8\u06e6\u06e5");
                        continue;
                    }
                    // XOR of stateC with itself is zero, so this always yields 0x1ab71d, which is
                    // 1750813, the case that prints the fetched string.
                    i = 0x1ab71d ^ (UpdateDialogUtils.stateC ^ UpdateDialogUtils.stateC);
                    continue;
                case 1750813:
                    // value is still null here unless case 1749699 ran first, and println then
                    // prints the text "null".
                    System.out.println(value);
                    key = "\u06e2\u06e3\u06e1";
                    break;
                default:
                    continue;
            }
            i = WidgetHelper.stateFor(key);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int x = ViewHelper.lookupState("\u06e3\u06e2\u06e6");
        long l = 0L;
        while (true) {
            switch (x) {
                case 56481:
                    // l is still 0 here unless case 1751622 has already parsed a value.
                    System.out.println(l);
                    x = StringCodec.stateFor(StringCodec.getValue() <= 0 ? "\u06e6\u06e4\u06e7"
                            : "\u06e5\u06e7");
                    continue;
                case 56482:
                    return;
                case 1750631:
                    ViewHelper.dismissDialog(dialog);
                    x = UpdateDialogUtils.checkState() >= 0 ? WidgetHelper.stateFor("\u06e4\u06e3\u06e5")
                            : StringCodec.counter - WidgetHelper.index ^ 0xffe538d0;
                    continue;
                case 1751622:
                    // Long.parseLong throws NumberFormatException if the fetched text is not a
                    // decimal long, which ends the click handler before it reaches the return
                    // case.
                    l = Long.parseLong(UpdateDialogUtils.fetchValue("R86ZES6vUu"));
                    x = ViewHelper.counter ^ WidgetHelper.index ^ 0xffff208f;
                    continue;
                case 1753509:
                    if (StringCodec.getValue() <= 0) {
                        x = WidgetHelper.index + WidgetHelper.index ^ 0x1abd2c;
                        continue;
                    }
                    break;
                case 1753577:
                    break;
                case 1754508:
                    if (StringCodec.counter >= 0) {
                        StringCodec.counter = 73;
                        x = ViewHelper.lookupState("\u06e4\u06e0\u06e4");
                        continue;
                    }
                    x = StringCodec.counter * StringCodec.counter ^ 0x12bc83;
                    continue;
                default:
                    continue;
            }
            // Reached when case 1753509 or 1753577 breaks out of the switch. The next state
            // depends on whether the integer quotient is nonzero, and a zero ViewHelper.counter
            // makes the divisor zero and throws ArithmeticException.
            x = StringCodec.counter / (ViewHelper.counter * 6155) != 0
                    ? ViewHelper.lookupState("\u06e5\u06df\u06e7")
                    : WidgetHelper.stateFor("\u06e5\u06e7");
        }
    }
}
