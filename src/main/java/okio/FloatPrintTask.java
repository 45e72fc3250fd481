/*
 * Keeps a reference to an AppInfoDialogTask and, when run, prints a float parsed from fetched
 * text. Every method is a loop over an int state obtained from string keys through helper lookups
 * and static counters, and it leaves only through an explicit return case. The constructor stores
 * the passed task in outer and prints another parsed float, getOuter and accessOuter read outer
 * back out of an instance, and run does the fetch, parse and print. Because the branches test and
 * overwrite static fields of WidgetHelper, ViewHelper, AppHelper, StringCodec and
 * UpdateDialogUtils, the states visited vary with what those fields hold.
 */
package okio;

class FloatPrintTask implements Runnable {
    /**
     * Assigned only in the constructor's state 1751625 and read only by getOuter, so it stays null
     * if construction never reaches that state.
     */
    private AppInfoDialogTask outer;

    // Control flow is driven by a state value; each case picks the next state.
    FloatPrintTask(AppInfoDialogTask outer) {
        float fNumber = 0.0f;
        // Unmatched states fall to default, which continues with the state unchanged, so the
        // constructor finishes only after some lookup yields 1754535.
        int i = UpdateDialogUtils.resolveState("\u06e4\u06e3\u06e8");
        while (true) {
            switch (i) {
                case 56289:
                    // Float.parseFloat throws NumberFormatException for text it cannot parse, and
                    // the exception propagates out of the constructor.
                    fNumber = Float.parseFloat(WidgetHelper.getText("PDX3WZA0ZiQIJ1yVhkN"));
                    if (StringCodec.counter >= 0) {
                        break;
                    }
                    // For any nonzero stateC the quotient is 1, giving 1751616, the print state,
                    // while a zero stateC throws ArithmeticException.
                    i = 1751615 + UpdateDialogUtils.stateC / UpdateDialogUtils.stateC;
                    continue;
                case 1751616:
                    System.out.println(Float.valueOf(fNumber));
                    if (WidgetHelper.index / (StringCodec.counter ^ 0x4b3) != 0) {
                        i = AppHelper.stateOf("\u06e4\u06e3\u06e8");
                        continue;
                    }
                    break;
                case 1751625:
                    this.outer = outer;
                    if ((StringCodec.counter ^ ViewHelper.counter + 4876) >= 0) {
                        AppHelper.check();
                    }
                    i = StringCodec.stateFor("\u06e5\u06e4\u06e3");
                    continue;
                case 1752612:
                    if (WidgetHelper.count() <= 0) {
                        i = WidgetHelper.index ^ UpdateDialogUtils.stateC ^ 0xffff27b6;
                        continue;
                    }
                    // falls through
                case 1753577:
                    i = StringCodec.stateFor("\u06e7\u06e4\u06e4");
                    continue;
                case 1754535:
                    return;
                case 1755338:
                    // The two counter terms cancel, so this always moves to 1751625, where outer
                    // is stored.
                    i = ViewHelper.counter - ViewHelper.counter + 1751625;
                    continue;
                default:
                    continue;
            }
            i = WidgetHelper.stateFor("\u06e7\u06e4\u06e4");
        }
    }

    /**
     * Delegates to getOuter, passing the task as a plain Object.
     */
    static AppInfoDialogTask accessOuter(FloatPrintTask task) {
        return getOuter(task);
    }

    /**
     * obj is cast to FloatPrintTask in state 1747936, so an object of another type throws
     * ClassCastException and null throws NullPointerException once that state runs. The returned
     * result is set to outer only in state 1750750 and cleared to null in state 1748894, so
     * whichever of those ran last before 1750786 decides the answer.
     */
    public static AppInfoDialogTask getOuter(Object obj) {
        int i = WidgetHelper.stateFor("\u06e2\u06e0\u06e4");
        AppInfoDialogTask outer = null;
        AppInfoDialogTask result = null;
        while (true) {
            String key;
            String altKey;
            String stateKey;
            switch (i) {
                case 56538:
                    if (WidgetHelper.count() <= 0) {
                        ViewHelper.counter = 86;
                        break;
                    }
                    i = StringCodec.counter + AppHelper.offset + 1751004;
                    continue;
                case 1747928:
                    if (WidgetHelper.index - (WidgetHelper.index ^ 0xfffffdb4) <= 0) {
                        ViewHelper.counter = 35;
                        i = AppHelper.stateOf("\u06e5\u06e0\u06e0");
                        continue;
                    }
                    // When the absolute value of StringCodec.counter is smaller than that of
                    // WidgetHelper.index, the quotient is 0 and the next state is 1749606, and a
                    // zero index throws ArithmeticException.
                    i = StringCodec.counter / WidgetHelper.index + 1749606;
                    continue;
                case 1747936:
                    outer = ((FloatPrintTask) obj).outer;
                    if (UpdateDialogUtils.checkState() >= 0) {
                        WidgetHelper.index = 86;
                        stateKey = "\u06e0\u06e8\u06e8";
                        i = WidgetHelper.stateFor(stateKey);
                        continue;
                    }
                    stateKey = "\u06e3\u06e6\u06e1";
                    i = WidgetHelper.stateFor(stateKey);
                    continue;
                case 1748894:
                    if (WidgetHelper.index % (ViewHelper.counter | 0xdd5) <= 0) {
                        i = ViewHelper.lookupState("\u06e3\u06e5\u06e0");
                        result = null;
                        continue;
                    }
                    i = ViewHelper.counter % AppHelper.offset ^ 0xffff2341;
                    result = null;
                    continue;
                // When AppHelper.check() returns a positive value, execution falls into case
                // 1750718, which picks its key from the sign of ViewHelper.counter.
                case 1749606:
                    if (AppHelper.check() <= 0) {
                        if ((AppHelper.offset ^ UpdateDialogUtils.stateC - 6755) >= 0) {
                            WidgetHelper.index = 87;
                            i = ViewHelper.lookupState("\u06e0\u06e8\u06e0");
                            continue;
                        }
                        stateKey = "\u06e0\u06e8\u06e8";
                        i = WidgetHelper.stateFor(stateKey);
                        continue;
                    }
                    // falls through
                case 1750718:
                    if (ViewHelper.counter < 0) {
                        altKey = "\u06e3\u06e2\u06e5";
                        i = StringCodec.stateFor(altKey);
                        continue;
                    }
                    ViewHelper.counter = 46;
                    key = "\u06e7\u06e0\u06e7";
                    i = StringCodec.stateFor(key);
                    continue;
                case 1750630:
                    if (UpdateDialogUtils.checkState() >= 0) {
                        AppHelper.offset = 26;
                        i = ViewHelper.lookupState("\u06e3\u06e2\u06e5");
                        continue;
                    }
                    break;
                case 1750632:
                case 1752491:
                    if (AppHelper.offset - (WidgetHelper.index | 0x952) >= 0) {
                        UpdateDialogUtils.stateC = 82;
                        altKey = "\u06e1\u06df\u06e5";
                        i = StringCodec.stateFor(altKey);
                        continue;
                    }
                    i = UpdateDialogUtils.stateC - ViewHelper.counter ^ 0x1ab745;
                    continue;
                case 1750750:
                    if ((ViewHelper.counter | (ViewHelper.counter | 0xffffdd6f)) >= 0) {
                        UpdateDialogUtils.checkState();
                        i = UpdateDialogUtils.resolveState("\u06e5\u06e0\u06e6");
                        result = outer;
                        continue;
                    }
                    key = "\u06e3\u06e7\u06e6";
                    result = outer;
                    i = StringCodec.stateFor(key);
                    continue;
                case 1750786:
                    return result;
                default:
                    continue;
            }
            i = ViewHelper.lookupState("\u06e1\u06e8\u06e5");
        }
    }

    @Override
    public void run() {
        // Unmatched states spin on default with the state unchanged, and run returns only through
        // state 1747686.
        int i = AppHelper.stateOf("\u06df\u06e4\u06e3");
        Float aFloat = null;
        while (true) {
            String key;
            switch (i) {
                case 1746846:
                    if (ViewHelper.getValue() >= 0) {
                        if (StringCodec.counter + (ViewHelper.counter - 4225) >= 0) {
                            ViewHelper.counter = 22;
                            key = "\u06e2\u06e4\u06df";
                            i = AppHelper.stateOf(key);
                            continue;
                        }
                        key = "\u06e1\u06e3\u06e1";
                        i = AppHelper.stateOf(key);
                        continue;
                    }
                    break;
                case 1747686:
                    return;
                case 1747839:
                    break;
                case 1748735:
                    // Float.valueOf throws NumberFormatException if the fetched text is not a
                    // float, which leaves run without printing anything.
                    aFloat = Float.valueOf(WidgetHelper.getText("wIM1z"));
                    i = 1788366 + AppHelper.offset * ViewHelper.counter;
                    continue;
                case 1749725: {
                    String nextKey;
                    if (ViewHelper.counter >= 0) {
                        StringCodec.counter = 26;
                        nextKey = "\u06e5\u06e4\u06e6";
                    } else {
                        nextKey = "\u06df\u06e4\u06e3";
                    }
                    i = ViewHelper.lookupState(nextKey);
                    continue;
                }
                case 1752612:
                    // aFloat is still null here unless state 1748735 ran first, and println then
                    // prints "null".
                    System.out.println(aFloat);
                    key = "\u06e0\u06e0\u06e6";
                    i = AppHelper.stateOf(key);
                    continue;
                default:
                    continue;
            }
            // Reached after state 1746846 or 1747839 breaks out of the switch. The sign test
            // chooses between two keys, and only the first branch calls WidgetHelper.count(),
            // whose result is discarded.
            String nextKey;
            if (UpdateDialogUtils.stateC + (UpdateDialogUtils.stateC ^ 0x2009) >= 0) {
                WidgetHelper.count();
                nextKey = "\u06e5\u06e0\u06df";
            } else {
                nextKey = "\u06e0\u06e0\u06e6";
            }
            i = WidgetHelper.stateFor(nextKey);
        }
    }
}
