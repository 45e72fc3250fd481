/*
 * Handles a dialog button press by opening a stored link. The constructor keeps a link string and
 * an Android Context. onClick turns the link into a Uri, wraps it in an Intent whose action string
 * comes from AppHelper.decodeShorts over a static short table, and hands both to
 * AppHelper.startActivity. Each method loops over an int curState, and the next state comes either
 * from key strings given to lookup helpers or from arithmetic on mutable static fields in
 * AppHelper, ViewHelper, WidgetHelper, StringCodec and UpdateDialogUtils, so those shared fields
 * steer control and several steps also write to them.
 */
package okio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Both fields are set only in the constructor and read only through the static accessors
 * getUpdateLink and getContext, which onClick calls with this.
 */
class UpdateLinkClickListener implements DialogInterface.OnClickListener {
    /**
     * getShortArray hands out this very array rather than a copy, so a caller that writes into it
     * changes what every later call receives.
     */
    private static final short[] $ENCODED = {583, 584, 578, 596, 585, 591, 578, 520, 591, 584, 594, 579, 584, 594, 520, 583, 581, 594, 591, 585, 584, 520, 624, 623, 611, 625};
    private Context context;
    private String updateLink;

    // Each method runs as a state machine: curState picks the next step until a return is reached.
    UpdateLinkClickListener(String updateLink, Context context) {
        // Holds the double parsed at state 1746692 so that state 1749637 can print it; it plays no
        // other part in construction.
        double value = 0.0;
        int curState = AppHelper.lookupState("\u06e6\u06e4\u06e8");
        while (true) {
            switch (curState) {
                case 56481:
                    {
                        String key;
                        // When tick() is non-negative this branch also sets AppHelper.total to 17,
                        // and later state arithmetic reads total.
                        if (UpdateDialogUtils.tick() >= 0) {
                            AppHelper.total = 17;
                            key = "\u06df\u06e5";
                        } else {
                            key = "\u06e6\u06e4\u06e8";
                        }
                        curState = StringCodec.lookupState(key);
                        continue;
                    }
                case 1746692:
                    // Double.parseDouble throws NumberFormatException if the string returned by
                    // AppHelper.decodeKey is not a number, and that exception leaves the
                    // constructor.
                    value = Double.parseDouble(AppHelper.decodeKey("mjTe8AnuVjaYdz4YbBEBr4kuh6"));
                    // counter % counter is 0 for any non-zero counter, so the next state is
                    // 1749637, the print step; a zero counter throws ArithmeticException instead.
                    curState = ViewHelper.counter % ViewHelper.counter + 1749637;
                    continue;
                case 1749637:
                    System.out.println(value);
                    // Integer division by WidgetHelper.mode throws ArithmeticException when mode
                    // is 0; with counter 0 and a non-zero mode the quotient is 0 and the next
                    // state is 1754659, the return.
                    curState = ViewHelper.counter / WidgetHelper.mode + 1754659;
                    continue;
                case 1753575:
                    if (AppHelper.advance() >= 0) {
                        String key;
                        if ((WidgetHelper.mode | AppHelper.total / 9916) <= 0) {
                            StringCodec.size = 38;
                            key = "\u06e6\u06e4\u06e8";
                        } else {
                            key = "\u06df\u06df\u06e4";
                        }
                        curState = StringCodec.lookupState(key);
                        continue;
                    }
                    // break leaves the switch for the shared transition below it, as state 1753603
                    // does.
                    break;
                case 1753578:
                    this.updateLink = updateLink;
                    // For a small non-negative size the quotient is 0, e.g. 38 / (38 + 9521) = 0,
                    // so the next state comes from (size ^ total) + 1756572 rather than from
                    // jumpTo.
                    curState = StringCodec.size / (StringCodec.size + 9521) != 0
                            ? UpdateDialogUtils.jumpTo("\u06e7\u06e8\u06e4")
                            : (StringCodec.size ^ AppHelper.total) + 1756572;
                    continue;
                case 1753603:
                    break;
                case 1754659:
                    return;
                case 1755620:
                    this.context = context;
                    if (ViewHelper.readFlag() >= 0) {
                        StringCodec.size = 89;
                        curState = UpdateDialogUtils.jumpTo("\u06e5\u06e6");
                        continue;
                    }
                    curState = (AppHelper.total | ViewHelper.counter) ^ 0xffe53e1c;
                    continue;
                // An unlisted state leaves curState unchanged and runs the switch again with it,
                // so progress relies on every computed state matching a case.
                default:
                    continue;
            }
            // Shared exit for states that break: mode * (mode + 7866) is non-positive for mode
            // from -7866 to 0, which picks the keyed lookup; other values add index and mode to
            // 1753740.
            curState = WidgetHelper.mode * (WidgetHelper.mode + 7866) <= 0
                    ? ViewHelper.stateOf("\u06e1\u06e3\u06e3")
                    : UpdateDialogUtils.index + WidgetHelper.mode + 1753740;
        }
    }

    /**
     * arg must be an UpdateLinkClickListener, or the cast at state 1747805 throws
     * ClassCastException; a null arg throws NullPointerException there when the field is read.
     */
    public static String getUpdateLink(Object arg) {
        int curState = ViewHelper.stateOf("\u06e4\u06e0\u06e2");
        // link receives the field, and the returned updateLink copies it only at state 1746812,
        // while state 1747682 resets it to null, so the result depends on which of the two runs
        // last.
        String link = null;
        String updateLink = null;
        while (true) {
            String nextKey;
            String jumpKey;
            switch (curState) {
                case 1746755:
                    return updateLink;
                case 1746812:
                    updateLink = link;
                    nextKey = "\u06df\u06e1\u06e5";
                    break;
                case 1751526:
                    if (AppHelper.advance() < 0) {
                        if (WidgetHelper.mode <= 0) {
                            curState = AppHelper.lookupState("\u06e6\u06e6\u06e2");
                            continue;
                        }
                        jumpKey = "\u06e0\u06e4\u06e1";
                        curState = UpdateDialogUtils.jumpTo(jumpKey);
                        continue;
                    }
                    // falls through
                case 1746944:
                    if (AppHelper.advance() >= 0) {
                        UpdateDialogUtils.tick();
                        curState = StringCodec.lookupState("\u06e6\u06e5\u06e3");
                        continue;
                    }
                    jumpKey = "\u06e6\u06e6\u06e2";
                    curState = UpdateDialogUtils.jumpTo(jumpKey);
                    continue;
                case 1747682:
                    // total ^ (total ^ 0xce2) cancels to 0xce2, which is 3298 and never
                    // non-positive, so this step always takes the second path, setting updateLink
                    // to null and picking nextKey.
                    if ((AppHelper.total ^ (AppHelper.total ^ 0xce2)) <= 0) {
                        curState = ViewHelper.stateOf("\u06df\u06e7\u06e8");
                        updateLink = null;
                        continue;
                    }
                    nextKey = "\u06e2\u06e6\u06df";
                    updateLink = null;
                    break;
                case 1747805:
                    link = ((UpdateLinkClickListener) arg).updateLink;
                    curState = WidgetHelper.nextState("\u06df\u06e3\u06e0");
                    continue;
                case 1748733:
                case 1752704:
                    // The divisor counter ^ 0xdb8 is zero when counter equals 3512, and the
                    // division then throws ArithmeticException.
                    if (UpdateDialogUtils.index / (ViewHelper.counter ^ 0xdb8) != 0) {
                        jumpKey = "\u06e3\u06e8\u06e2";
                        curState = UpdateDialogUtils.jumpTo(jumpKey);
                        continue;
                    }
                    curState = (AppHelper.total | StringCodec.size) + 1747417;
                    continue;
                case 1749605:
                    // Division by WidgetHelper.mode throws when mode is 0; a size smaller in
                    // magnitude than mode gives 0 and lands on 1751526.
                    curState = StringCodec.size / WidgetHelper.mode + 1751526;
                    continue;
                case 1749787:
                    if (AppHelper.total % (UpdateDialogUtils.index + 7294) <= 0) {
                        AppHelper.advance();
                        nextKey = "\u06df\u06e1\u06e5";
                        break;
                    }
                    // total ^ total is 0, so the result is 0x1aaefd, which is 1748733, a case that
                    // shares its body with 1752704.
                    curState = AppHelper.total ^ AppHelper.total ^ 0x1aaefd;
                    continue;
                case 1753634:
                    // total - (total + 6873) wraps consistently to -6873 for any int, so the
                    // condition is false and the next state is total * mode ^ 0x1f8aa8.
                    if (AppHelper.total - (AppHelper.total + 6873) >= 0) {
                        ViewHelper.readFlag();
                        curState = AppHelper.lookupState("\u06e2\u06e6\u06df");
                        continue;
                    }
                    curState = AppHelper.total * WidgetHelper.mode ^ 0x1f8aa8;
                    continue;
                default:
                    continue;
            }
            curState = AppHelper.lookupState(nextKey);
        }
    }

    /**
     * Returns $ENCODED itself when the path reaches state 1754502 after 56321 has loaded encoded;
     * state 1749633 sets the result to null, and 1750752 returns whatever the result holds at that
     * point.
     */
    public static short[] getShortArray() {
        int curState = StringCodec.lookupState("\u06e7\u06e7\u06e6");
        short[] encoded = null;
        short[] shortArray = null;
        while (true) {
            String nextKey;
            String jumpKey;
            switch (curState) {
                case 56321:
                    encoded = $ENCODED;
                    curState = ViewHelper.counter * (UpdateDialogUtils.index | 0x151b) <= 0
                            ? StringCodec.lookupState("\u06e7\u06e7\u06e6")
                            : UpdateDialogUtils.jumpTo("\u06e7\u06e3\u06e2");
                    continue;
                case 1746727:
                    curState = ViewHelper.counter >= 0 ? AppHelper.lookupState("\u06e1\u06e8\u06e8")
                            : (AppHelper.total | WidgetHelper.mode) + 1753615;
                    continue;
                case 1748676:
                    // AppHelper.total % 3726 is zero whenever total is a multiple of 3726,
                    // including 0, and the outer % then throws ArithmeticException.
                    if (StringCodec.size % (AppHelper.total % 3726) >= 0) {
                        curState = ViewHelper.stateOf("\u06e7\u06e3\u06e2");
                        continue;
                    }
                    nextKey = "\u06e5\u06e6\u06e3";
                    break;
                case 1749579:
                    if (ViewHelper.readFlag() >= 0) {
                        UpdateDialogUtils.index = 47;
                        curState = UpdateDialogUtils.jumpTo("\u06e3\u06e6\u06e3");
                        continue;
                    }
                    curState = WidgetHelper.nextState("\u06e2\u06e1\u06e0");
                    continue;
                case 1749633:
                    if (StringCodec.checkSize() <= 0) {
                        UpdateDialogUtils.index = 32;
                        shortArray = null;
                        curState = WidgetHelper.nextState("\u06e2\u06e1\u06e0");
                        continue;
                    }
                    curState = 2437650 + WidgetHelper.mode * StringCodec.size;
                    shortArray = null;
                    continue;
                case 1749819:
                case 1752674:
                    // ViewHelper.counter * -475 is zero when counter is 0, which makes the %
                    // throw.
                    if (WidgetHelper.mode % (ViewHelper.counter * -475) <= 0) {
                        jumpKey = "\u06e5\u06e3\u06e0";
                        curState = UpdateDialogUtils.jumpTo(jumpKey);
                        continue;
                    }
                    // Division by StringCodec.size throws when size is 0; a counter smaller in
                    // magnitude than size gives 0 and lands on 1750752, the return.
                    curState = ViewHelper.counter / StringCodec.size + 1750752;
                    continue;
                case 1754630:
                    if (UpdateDialogUtils.tick() < 0) {
                        if ((UpdateDialogUtils.index | WidgetHelper.mode ^ 0xfffff034) >= 0) {
                            AppHelper.advance();
                            curState = ViewHelper.stateOf("\u06e2\u06e7\u06e0");
                            continue;
                        }
                        curState = StringCodec.size * AppHelper.total + 313325;
                        continue;
                    }
                    // falls through
                case 1750721:
                    if (ViewHelper.counter >= 0) {
                        nextKey = "\u06e2\u06e5";
                        break;
                    }
                    jumpKey = "\u06e2\u06df\u06e8";
                    curState = UpdateDialogUtils.jumpTo(jumpKey);
                    continue;
                case 1750752:
                    return shortArray;
                case 1754502:
                    // Both branches copy encoded into the result; they differ only in the next
                    // state and in whether advance() runs.
                    if (ViewHelper.readFlag() >= 0) {
                        AppHelper.advance();
                        curState = StringCodec.lookupState("\u06e2\u06df\u06e8");
                        shortArray = encoded;
                        continue;
                    }
                    shortArray = encoded;
                    curState = UpdateDialogUtils.jumpTo("\u06e3\u06e6\u06e3");
                    continue;
                default:
                    continue;
            }
            curState = StringCodec.lookupState(nextKey);
        }
    }

    /**
     * Same rules for arg as getUpdateLink: a different type throws ClassCastException and null
     * throws NullPointerException when state 1753571 runs. The field goes into found and reaches
     * the returned context only at 1754499, while 1750632 clears context to null.
     */
    public static Context getContext(Object arg) {
        int curState = AppHelper.lookupState("\u06e6\u06e0\u06e2");
        Context found = null;
        Context context = null;
        while (true) {
            String jumpKey;
            switch (curState) {
                case 1746970:
                    // size - size is 0 for any int, so the next state is always 1750632.
                    curState = StringCodec.size - StringCodec.size + 1750632;
                    continue;
                case 1747651:
                    return context;
                case 1747842:
                    if (StringCodec.size / (ViewHelper.counter | 0x351) <= 0) {
                        UpdateDialogUtils.index = 70;
                        curState = ViewHelper.stateOf("\u06e7\u06e4\u06df");
                        continue;
                    }
                    curState = ViewHelper.counter + WidgetHelper.mode ^ 0x1ac238;
                    continue;
                case 1747896:
                    break;
                case 1748828:
                    if (UpdateDialogUtils.index * (AppHelper.total ^ 0xfffff1bd) <= 0) {
                        UpdateDialogUtils.tick();
                        curState = StringCodec.lookupState("\u06e1\u06e6\u06e1");
                        continue;
                    }
                    curState = ViewHelper.counter % UpdateDialogUtils.index + 1755379;
                    continue;
                case 1750632:
                    // Java precedence makes this total ^ (size + 2122), since + binds tighter than
                    // ^.
                    if ((AppHelper.total ^ StringCodec.size + 2122) <= 0) {
                        StringCodec.size = 87;
                        curState = StringCodec.lookupState("\u06e0\u06e5\u06e7");
                        context = null;
                        continue;
                    }
                    jumpKey = "\u06e1\u06e6\u06e1";
                    context = null;
                    curState = UpdateDialogUtils.jumpTo(jumpKey);
                    continue;
                case 1753448:
                    if (WidgetHelper.readMode() > 0) {
                        curState = AppHelper.lookupState("\u06e6\u06e4\u06e1");
                        continue;
                    }
                    break;
                case 1753571:
                    found = ((UpdateLinkClickListener) arg).context;
                    // % binds tighter than ^, so counter % size is taken first, and it throws
                    // ArithmeticException when size is 0.
                    curState = 0xffe53a18 ^ ViewHelper.counter % StringCodec.size;
                    continue;
                case 1753665:
                case 1755368:
                    if (AppHelper.total <= 0) {
                        UpdateDialogUtils.tick();
                        jumpKey = "\u06e5\u06df\u06e1";
                        curState = UpdateDialogUtils.jumpTo(jumpKey);
                        continue;
                    }
                    curState = (StringCodec.size | StringCodec.size) + 1748377;
                    continue;
                case 1754499:
                    curState = (WidgetHelper.mode | AppHelper.total) + 1746636;
                    context = found;
                    continue;
                default:
                    continue;
            }
            // Shared exit for states that break: total % mode throws ArithmeticException when mode
            // is 0.
            curState = AppHelper.total % WidgetHelper.mode + 1746616;
        }
    }

    /**
     * uri is assigned at 1750722 and used at 1751621, and intent is assigned there and used at
     * 1746815, so each step must run after the one before it for the launch to carry the parsed
     * link.
     */
    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        int curState = WidgetHelper.nextState("\u06e3\u06e5\u06e4");
        Uri uri = null;
        Intent intent = null;
        while (true) {
            String nextKey;
            switch (curState) {
                case 1746815:
                    // this goes to the static accessor, which casts it back, so the Context given
                    // at construction is the one that starts the activity.
                    AppHelper.startActivity(getContext(this), intent);
                    curState = StringCodec.size + ViewHelper.counter + 1748574;
                    continue;
                case 1747747:
                    return;
                case 1747749:
                    if (StringCodec.size >= 0) {
                        StringCodec.checkSize();
                        nextKey = "\u06e0\u06e4\u06df";
                        break;
                    }
                    curState = (ViewHelper.counter | ViewHelper.counter) ^ 0xffe54959;
                    continue;
                case 1750722:
                    // getUpdateLink(this) reads the constructor's link, and the value
                    // ViewHelper.parseUri returns for it becomes the Intent's data.
                    uri = ViewHelper.parseUri(getUpdateLink(this));
                    nextKey = "\u06e4\u06e3\u06e4";
                    break;
                case 1751621:
                    // The action string is AppHelper.decodeShorts over the array from
                    // getShortArray, starting at 0, with index ^ 0xfffffff8 and 550 as the last
                    // two arguments; getShortArray can return null, so what is passed here depends
                    // on the path it took.
                    intent = new Intent(AppHelper.decodeShorts(getShortArray(), 0,
                            UpdateDialogUtils.index ^ 0xfffffff8, 550), uri);
                    // index % 8422 is 0 when index is 0 or a multiple of 8422, and the division
                    // then throws ArithmeticException; the true branch sets index to 96, which
                    // later state arithmetic reads.
                    if (WidgetHelper.mode / (UpdateDialogUtils.index % 8422) >= 0) {
                        UpdateDialogUtils.index = 96;
                        curState = UpdateDialogUtils.jumpTo("\u06e0\u06e2\u06e7");
                        continue;
                    }
                    curState = UpdateDialogUtils.jumpTo("\u06df\u06e3\u06e3");
                    continue;
                default:
                    continue;
            }
            curState = WidgetHelper.nextState(nextKey);
        }
    }
}
