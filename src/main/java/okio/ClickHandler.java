/*
 * Holds an owner, a Context and an AlertDialog for a click listener, and on a click shows that
 * dialog and writes a true flag through a SharedPreferences editor. Every method except
 * accessOwner, the constructor included, is a loop over an int state. Each case does at most one
 * step, then sets the next state either from a string key passed to a helper or from arithmetic on
 * static fields of StringCodec, AppHelper, ViewHelper, WidgetHelper and UpdateDialogUtils. Several
 * cases also overwrite those shared fields, so which steps run, and in what order, depends on
 * their current values. The three instance fields are read only through the static accessors
 * contextOf, dialogOf and ownerOf, and the preference names and key come from decoding slices of
 * the table returned by encodedBytes.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class ClickHandler implements View.OnClickListener {
    /**
     * Set only by the constructor and read only by ownerOf.
     */
    private ButtonClickRunnable owner;
    /**
     * Set only by the constructor. contextOf reads it so that onClick can open both preference
     * stores.
     */
    private Context context;
    /**
     * Set only by the constructor. dialogOf reads it so that onClick can pass it to
     * ViewHelper.showDialog.
     */
    private AlertDialog dialog;
    // Encoded string table, read through encodedBytes() and decoded by the helpers.
    private static final short[] encodedData = {17471, 24853, 27840, 28548, 27108, -25690, 27292, 2819, 2822, 2834, 2839, 2818, 2835, 2857, 2822, 2820, 2835, 2832, 2821, 3094, 3101, 3100, 3078, 3117, 3073, 3098, 3101, 3077, 3117, 3091, 3093, 3091, 3099, 3100};

    /**
     * Reads the context field of a handler passed as Object. The cast throws ClassCastException
     * for any other type, and a null handler throws NullPointerException when the field is read.
     * The field value reaches result only in the case that assigns result = source, and case
     * 1754408 returns it.
     */
    public static Context contextOf(Object handler) {
        int state = StringCodec.stateOf("\u06e0\u06e5\u06e6");
        Context source = null;
        Context result = null;
        while (true) {
            String nextKey;
            switch (state) {
                case 1747778:
                    source = ((ClickHandler) handler).context;
                    nextKey = "\u06e7\u06e3\u06e3";
                    break;
                case 1747841:
                    // When check() is negative there is no break, so control falls into the next
                    // case, which rebuilds state from mask and index.
                    if (StringCodec.check() >= 0) {
                        if ((UpdateDialogUtils.index | WidgetHelper.offset + 7713) >= 0) {
                            nextKey = "\u06e7\u06e3\u06e3";
                            break;
                        }
                        state = AppHelper.mask - ViewHelper.seed ^ 0x1aaa85;
                        continue;
                    }
                case 1748737:
                    state = AppHelper.mask + UpdateDialogUtils.index ^ 0x1ab219;
                    continue;
                case 1747872:
                case 1753569:
                    if (AppHelper.tick() >= 0) {
                        WidgetHelper.step();
                        state = StringCodec.stateOf("\u06e4\u06e1\u06e1");
                        continue;
                    }
                    state = WidgetHelper.offset + UpdateDialogUtils.index + 1753489;
                    continue;
                case 1749853:
                    if ((UpdateDialogUtils.index ^ UpdateDialogUtils.index + 8743) >= 0) {
                        WidgetHelper.step();
                        state = StringCodec.stateOf("\u06e7\u06e0\u06e1");
                        continue;
                    }
                    state = ViewHelper.seed + ViewHelper.seed + 1754800;
                    continue;
                case 1753516:
                    nextKey = "\u06e0\u06e6\u06e6";
                    break;
                case 1753671:
                    state = ViewHelper.check() >= 0 ? UpdateDialogUtils.goTo("\u06e6\u06e5\u06e2")
                            : UpdateDialogUtils.index - StringCodec.sequence + 1747145;
                    continue;
                case 1754408:
                    // This is the only exit from the loop.
                    return result;
                case 1754503:
                    nextKey = "\u06e7\u06e0\u06e1";
                    result = source;
                    break;
                case 1754598:
                    // The OR with 0xfffff82e always sets the sign bit, so the XOR is non-negative
                    // only when mask is negative. For example, mask 66 fails the test and takes
                    // the multiply-and-XOR branch. Both branches clear result.
                    if ((AppHelper.mask ^ (ViewHelper.seed | 0xfffff82e)) >= 0) {
                        WidgetHelper.offset = 84;
                        state = AppHelper.enterState("\u06e2\u06e8\u06e3");
                        result = null;
                        continue;
                    }
                    state = WidgetHelper.offset * UpdateDialogUtils.index ^ 0xffe55166;
                    result = null;
                    continue;
                // A state with no case is left unchanged and the loop repeats it. Every value the
                // helpers and the arithmetic produce must therefore match a case.
                default:
                    continue;
            }
            state = UpdateDialogUtils.goTo(nextKey);
        }
    }

    /**
     * Reads the dialog field the same way contextOf reads context, with the same
     * ClassCastException and NullPointerException cases. Case 1748649 loads the field into source,
     * and result takes source only in case 1755617.
     */
    public static AlertDialog dialogOf(Object handler) {
        int state = WidgetHelper.enter("\u06e6\u06e6\u06e7");
        AlertDialog source = null;
        AlertDialog result = null;
        while (true) {
            switch (state) {
                case 1747688:
                case 1755464:
                    // Throws ArithmeticException when seed is -8199, because the divisor is then
                    // zero.
                    if (AppHelper.mask % (ViewHelper.seed + 8199) <= 0) {
                        WidgetHelper.offset = 46;
                        state = StringCodec.stateOf("\u06e3\u06e3\u06e3");
                        continue;
                    }
                    state = UpdateDialogUtils.goTo("\u06e7\u06e1\u06e7");
                    continue;
                case 1747749:
                    // offset ^ offset is always 0, so this case always moves to 0x1ac227, which is
                    // 1753639.
                    state = WidgetHelper.offset ^ WidgetHelper.offset ^ 0x1ac227;
                    continue;
                case 1748615:
                    if (WidgetHelper.offset <= 0) {
                        state = UpdateDialogUtils.goTo("\u06e3\u06e6\u06e4");
                        result = null;
                        continue;
                    }
                    state = 0x1aac8a ^ (AppHelper.mask | WidgetHelper.offset);
                    result = null;
                    continue;
                case 1748649:
                    source = ((ClickHandler) handler).dialog;
                    break;
                case 1748861:
                    state = (ViewHelper.seed | ViewHelper.seed % 3758) >= 0
                            ? StringCodec.stateOf("\u06e5\u06e0\u06e3")
                            : WidgetHelper.offset % AppHelper.mask ^ 0x1ac9b9;
                    continue;
                case 1750753:
                    if (UpdateDialogUtils.index >= 0) {
                        break;
                    }
                    state = UpdateDialogUtils.goTo("\u06e1\u06df\u06e5");
                    continue;
                case 1753639:
                    // When tick() is not negative there is no break, so control falls into case
                    // 1752488.
                    if (AppHelper.tick() < 0) {
                        state = UpdateDialogUtils.index % StringCodec.sequence + 1748679;
                        continue;
                    }
                case 1752488:
                    // Since 0x1664 is positive, the OR keeps the sign of seed. The test therefore
                    // passes exactly when mask and seed share a sign.
                    if ((AppHelper.mask ^ (ViewHelper.seed | 0x1664)) >= 0) {
                        AppHelper.mask = 66;
                        state = WidgetHelper.enter("\u06e4\u06e5\u06e6");
                        continue;
                    }
                    state = UpdateDialogUtils.index * AppHelper.mask ^ 0xffe56065;
                    continue;
                case 1754445:
                    return result;
                case 1755617:
                    if (WidgetHelper.offset <= 0) {
                        StringCodec.check();
                        state = AppHelper.enterState("\u06e0\u06e2\u06e7");
                        result = source;
                        continue;
                    }
                    // This branch runs only when offset is above zero, so offset % offset is 0 and
                    // state is exactly 1754445, the case that returns result.
                    state = 1754445 + WidgetHelper.offset % WidgetHelper.offset;
                    result = source;
                    continue;
                default:
                    continue;
            }
            state = ViewHelper.jumpTo("\u06e8\u06e8\u06e1");
        }
    }

    /**
     * Reads the owner field of a handler passed as Object, with the same cast and null cases as
     * contextOf. Case 1748797 loads the field, case 1754408 copies it into result on both of its
     * branches, and case 56480 returns it.
     */
    public static ButtonClickRunnable ownerOf(Object handler) {
        int state = StringCodec.stateOf("\u06e3\u06e1\u06df");
        ButtonClickRunnable owner = null;
        ButtonClickRunnable result = null;
        while (true) {
            String nextKey;
            switch (state) {
                case 56480:
                    return result;
                case 1747746:
                case 1753664:
                    if (AppHelper.tick() >= 0) {
                        ViewHelper.seed = 13;
                        state = WidgetHelper.enter("\u06e4\u06e3\u06df");
                        continue;
                    }
                    // For any nonzero sequence, sequence / sequence is 1, so state becomes 56480,
                    // the returning case. A sequence of 0 throws ArithmeticException.
                    state = StringCodec.sequence / StringCodec.sequence + 56479;
                    continue;
                case 1748797:
                    owner = ((ClickHandler) handler).owner;
                    // The OR with 0x124d keeps the divisor nonzero, so this never divides by zero.
                    // For example, with sequence 6 the divisor is 0x124f (4687), and offset 84
                    // leaves remainder 84, so the test fails and the case breaks to the shared
                    // jump.
                    if (WidgetHelper.offset % (StringCodec.sequence | 0x124d) <= 0) {
                        WidgetHelper.step();
                        state = AppHelper.enterState("\u06e5\u06e5");
                        continue;
                    }
                    break;
                case 1748830:
                    // For a nonzero index the divisor is larger in size than index, so the
                    // quotient is 0 and the test fails. For example, index 30 gives 30 / -100170 =
                    // 0. An index of 0 throws ArithmeticException.
                    if (UpdateDialogUtils.index / (UpdateDialogUtils.index * -3339) != 0) {
                        StringCodec.check();
                        state = AppHelper.enterState("\u06e2\u06e8\u06e7");
                        continue;
                    }
                    state = (StringCodec.sequence | WidgetHelper.offset) + 1751657;
                    continue;
                case 1749857:
                    if (AppHelper.tick() >= 0) {
                        ViewHelper.check();
                        nextKey = "\u06e3\u06e1\u06df";
                        state = AppHelper.enterState(nextKey);
                        continue;
                    }
                    state = (ViewHelper.seed | StringCodec.sequence) + 1747815;
                    continue;
                case 1750593:
                    // When advance() is not negative there is no break, so control falls into case
                    // 1751715.
                    if (UpdateDialogUtils.advance() < 0) {
                        // mask / mask + 1748796 gives 1748797 for any nonzero mask, which is the
                        // case that reads the owner field.
                        state = AppHelper.mask / AppHelper.mask + 1748796;
                        continue;
                    }
                case 1751715:
                    state = UpdateDialogUtils.index * WidgetHelper.offset + 1777300;
                    continue;
                case 1751592:
                    if (AppHelper.tick() >= 0) {
                        StringCodec.sequence = 6;
                        state = StringCodec.stateOf("\u06e1\u06e6\u06e3");
                        result = null;
                        continue;
                    }
                    result = null;
                    state = AppHelper.enterState("\u06e2\u06e8\u06e7");
                    continue;
                case 1751772: {
                    String branchKey;
                    if (StringCodec.sequence - AppHelper.mask % 2890 >= 0) {
                        UpdateDialogUtils.advance();
                        branchKey = "\u06e1\u06e8\u06e3";
                    } else {
                        branchKey = "\u06e3\u06e1\u06df";
                    }
                    state = UpdateDialogUtils.goTo(branchKey);
                    continue;
                }
                case 1754408:
                    // result takes owner either way. Only the next state differs.
                    if (StringCodec.sequence >= 0) {
                        result = owner;
                        break;
                    }
                    nextKey = "\u06e5\u06e5";
                    result = owner;
                    state = AppHelper.enterState(nextKey);
                    continue;
                default:
                    continue;
            }
            state = ViewHelper.jumpTo("\u06e7\u06e0\u06e1");
        }
    }

    /**
     * Returns the encodedData array itself rather than a copy, so a write to the returned array
     * changes the table that every later decode reads.
     */
    public static short[] encodedBytes() {
        int state = AppHelper.enterState("\u06df\u06df\u06e4");
        short[] data = null;
        short[] result = null;
        while (true) {
            String nextKey;
            switch (state) {
                case 56445:
                case 1751500:
                    state = StringCodec.sequence % WidgetHelper.offset + 1751416;
                    continue;
                case 1746692:
                    if (WidgetHelper.step() > 0) {
                        if (AppHelper.mask + ViewHelper.seed / 6333 <= 0) {
                            WidgetHelper.offset = 44;
                            state = AppHelper.enterState("\u06e3\u06e5\u06e6");
                            continue;
                        }
                        state = ViewHelper.seed * ViewHelper.seed + 1744453;
                        continue;
                    }
                    break;
                case 1746940:
                    // OR only sets bits, so sequence | 0xb75 is never below sequence, and the
                    // difference is at least 0 only when sequence already has every bit of 0xb75.
                    // For example, sequence 81 gives 81 | 2933 = 2933 and a difference of -2852,
                    // so the else key is used.
                    if (StringCodec.sequence - (StringCodec.sequence | 0xb75) >= 0) {
                        state = UpdateDialogUtils.goTo("\u06e2\u06e8\u06e6");
                        continue;
                    }
                    nextKey = "\u06e4\u06e1";
                    state = UpdateDialogUtils.goTo(nextKey);
                    continue;
                case 1747775:
                    break;
                case 1749856:
                    state = WidgetHelper.enter("\u06df\u06df\u06e4");
                    continue;
                case 1750690:
                    return result;
                case 1750724:
                    if (WidgetHelper.step() <= 0) {
                        ViewHelper.seed = 30;
                        state = UpdateDialogUtils.goTo("\u06e4\u06df\u06e7");
                        continue;
                    }
                    state = (AppHelper.mask | WidgetHelper.offset) + 1751538;
                    continue;
                case 1751499:
                    if (ViewHelper.seed >= 0) {
                        AppHelper.mask = 74;
                    }
                    nextKey = "\u06e3\u06e4\u06e3";
                    result = data;
                    state = UpdateDialogUtils.goTo(nextKey);
                    continue;
                case 1752553:
                    // seed ^ (seed | c) equals c with the bits of seed cleared. Because c has its
                    // sign bit set, the result is negative for any non-negative seed. For example,
                    // seed 30 passes the test.
                    if ((ViewHelper.seed ^ (ViewHelper.seed | 0xfffff060)) <= 0) {
                        AppHelper.tick();
                        state = WidgetHelper.enter("\u06e0\u06e3\u06e2");
                        result = null;
                        continue;
                    }
                    state = AppHelper.mask / ViewHelper.seed + 1746943;
                    result = null;
                    continue;
                case 1754654:
                    // Case 1751499 later copies data into result, and case 1750690 returns it.
                    data = encodedData;
                    state = (AppHelper.mask ^ WidgetHelper.offset / -9197) <= 0
                            ? ViewHelper.jumpTo("\u06e5\u06e2\u06e6")
                            : AppHelper.mask ^ WidgetHelper.offset ^ 0x1abb1c;
                    continue;
                default:
                    continue;
            }
            String branchKey;
            // Reached after any case that breaks. A non-negative index also sets sequence to 81
            // before the key is picked.
            if (UpdateDialogUtils.index >= 0) {
                StringCodec.sequence = 81;
                branchKey = "\u06e2\u06e1\u06e1";
            } else {
                branchKey = "\u06e3\u06e5\u06e6";
            }
            state = AppHelper.enterState(branchKey);
        }
    }

    /**
     * Stores owner, context and dialog in three separate cases, so each field is set only if the
     * state sequence reaches its case. Case 1748764 is the only exit.
     */
    ClickHandler(ButtonClickRunnable owner, Context context, AlertDialog dialog) {
        int state = StringCodec.stateOf("\u06e7\u06e4\u06e1");
        Double value = null;
        while (true) {
            String nextKey;
            decide: {
                String branchKey;
                switch (state) {
                    case 1747682:
                        if (UpdateDialogUtils.advance() >= 0) {
                            String innerKey;
                            if (WidgetHelper.offset - ViewHelper.seed / -3097 <= 0) {
                                UpdateDialogUtils.index = 30;
                                innerKey = "\u06e2\u06df\u06df";
                            } else {
                                innerKey = "\u06e0\u06e6\u06e3";
                            }
                            state = ViewHelper.jumpTo(innerKey);
                            continue;
                        }
                        break;
                    case 1747716:
                        this.dialog = dialog;
                        state = StringCodec.sequence * UpdateDialogUtils.index ^ 0x1afff6;
                        continue;
                    case 1747869:
                        // Double.decode throws NumberFormatException if the decoded text is not a
                        // number, and that exception would leave the constructor.
                        value = Double.decode(StringCodec.decode("BCovBCCNHszgd6K34Ifd"));
                        state = StringCodec.stateOf("\u06e3\u06e5\u06e5");
                        continue;
                    case 1748764:
                        return;
                    case 1749570:
                        if (AppHelper.tick() >= 0) {
                            WidgetHelper.step();
                            branchKey = "\u06df\u06e5\u06e2";
                            state = StringCodec.stateOf(branchKey);
                            continue;
                        }
                        branchKey = "\u06e7\u06e4\u06e1";
                        state = StringCodec.stateOf(branchKey);
                        continue;
                    case 1749790:
                        break;
                    case 1750723:
                        System.out.println(value);
                        state = UpdateDialogUtils.index * UpdateDialogUtils.index + 1747864;
                        continue;
                    case 1754508:
                        this.context = context;
                        nextKey = "\u06e0\u06e1\u06e5";
                        break decide;
                    case 1754532:
                        this.owner = owner;
                        branchKey = "\u06e7\u06e3\u06e8";
                        state = StringCodec.stateOf(branchKey);
                        continue;
                    default:
                        continue;
                }
                // Reached when a case breaks out of the switch. Case 1754508 instead skips this
                // test by jumping straight to its own key.
                if (AppHelper.mask + (UpdateDialogUtils.index ^ 0x196e) < 0) {
                    // Throws ArithmeticException when index is 0. For example, index 30 (as set in
                    // case 1747682) with sequence 6 gives 6 + 1748770 = 1748776.
                    state = StringCodec.sequence % UpdateDialogUtils.index + 1748770;
                    continue;
                }
                ViewHelper.seed = 19;
                nextKey = "\u06e3\u06e2\u06e4";
            }
            state = AppHelper.enterState(nextKey);
        }
    }

    /**
     * Gives callers a ClickHandler-typed entry point to ownerOf. The parameter type rules out the
     * ClassCastException that ownerOf's Object parameter allows, but a null handler still fails
     * there.
     */
    static ButtonClickRunnable accessOwner(ClickHandler handler) {
        return ownerOf(handler);
    }

    // Shows the dialog and stores a boolean flag in shared preferences.
    @Override
    public void onClick(View view) {
        int state = WidgetHelper.enter("\u06e2\u06e0\u06e8");
        Integer code = null;
        SharedPreferences.Editor editor = null;
        while (true) {
            switch (state) {
                case 56477:
                    // Builds the editor from the store named by the chars decoded from table index
                    // 7. editor stays null until this case runs, and the putFlag and commit cases
                    // pass it on as it is.
                    editor = UpdateDialogUtils.edit(UpdateDialogUtils.openPrefs(contextOf(this),
                            UpdateDialogUtils.decodeChars(encodedBytes(), 7, AppHelper.mask ^ 0x16e, 2934),
                            0));
                    state = 0x1aca35 ^ ViewHelper.seed + WidgetHelper.offset;
                    continue;
                case 1747871:
                    // Shows the dialog read through dialogOf. The test that follows chooses
                    // between breaking to the shared key and computing state from sequence /
                    // offset.
                    ViewHelper.showDialog(dialogOf(this));
                    if (UpdateDialogUtils.index - (AppHelper.mask + 4573) >= 0) {
                        AppHelper.mask = 96;
                        break;
                    }
                    // With values the code itself assigns elsewhere, sequence 6 and offset 84, 6 /
                    // 84 is 0 and state becomes 1751622. An offset of 0 throws
                    // ArithmeticException.
                    state = StringCodec.sequence / WidgetHelper.offset + 1751622;
                    continue;
                case 1749610:
                    // Opens a second store, named by the chars decoded from the start of the
                    // table, and passes it to ViewHelper.loadPrefs.
                    ViewHelper.loadPrefs(AppHelper.openStore(contextOf(this),
                            UpdateDialogUtils.decodeChars(encodedBytes(), 0, WidgetHelper.offset ^ 0x3b2, 2612), 0));
                    if ((ViewHelper.seed | (WidgetHelper.offset | 0xffffe95d)) >= 0) {
                        AppHelper.tick();
                    }
                    state = UpdateDialogUtils.goTo("\u06e5\u06e2");
                    continue;
                case 1749672:
                    System.out.println(code);
                    state = (StringCodec.sequence | ViewHelper.seed) + 1752804;
                    continue;
                case 1749698:
                    // Commits whatever the editor holds, so the true flag is saved only if the
                    // putFlag case ran before this one.
                    ViewHelper.commit(editor);
                    state = (UpdateDialogUtils.index | StringCodec.sequence * 8727) >= 0
                            ? WidgetHelper.enter("\u06e7\u06e0\u06e1")
                            : WidgetHelper.offset * StringCodec.sequence + 2436845;
                    continue;
                case 1750724:
                    code = Integer.valueOf(WidgetHelper.parseCode("5l1x7ZxJGr7ioLd"));
                    if (ViewHelper.seed >= 0) {
                        WidgetHelper.step();
                        state = AppHelper.enterState("\u06e2\u06e3\u06e3");
                        continue;
                    }
                    break;
                case 1751622:
                    // When check() is negative there is no break, so control falls into case
                    // 1754663.
                    if (ViewHelper.check() >= 0) {
                        state = ViewHelper.seed % AppHelper.mask + 1750825;
                        continue;
                    }
                case 1754663:
                    state = WidgetHelper.offset * ViewHelper.seed ^ 0xffe43708;
                    continue;
                case 1752735:
                    return;
                case 1754408:
                    state = StringCodec.sequence - AppHelper.mask + 1750690;
                    continue;
                case 1755493:
                    // Writes true under the key decoded from table index 19. As with the decodes
                    // at index 0 and 7, the third argument is computed from a static field at the
                    // moment of the call.
                    WidgetHelper.putFlag(editor, WidgetHelper.decodeKey(encodedBytes(), 19, ViewHelper.seed ^ 0xffffff94, 3186), true);
                    state = WidgetHelper.offset + ViewHelper.seed ^ 0x1ab192;
                    continue;
                default:
                    continue;
            }
            // Every case that breaks ends up here, at one fixed key.
            state = AppHelper.enterState("\u06e2\u06e2\u06e8");
        }
    }
}
