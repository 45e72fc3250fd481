/*
 * Holds a W owner, a Context and an AlertDialog in a Ww click listener and, when the view is
 * clicked, runs a fixed set of helper calls on them. The constructor stores the three arguments.
 * Four static accessors either read the dialog, the context or the owner back from an Object cast
 * to Ww, or return the shared short table, and _access$0 forwards to the owner reader. The click
 * handler gets a SharedPreferences.Editor through helpers that take the context and a string built
 * from that table. It passes the editor a second table-built string with true, passes the editor
 * on again, hands the dialog to a helper, and calls another helper with the context and a third
 * table-built string. The branch tests in these methods read static int fields of the helper
 * classes, and some also write them, so the path each call takes depends on state shared with
 * other code.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

// Every method walks a state machine; each case is one step and the next state comes from a lookup key.
class Ww implements View.OnClickListener {
    /**
     * The dialog this listener was built with. It is only read back through the static dialog
     * accessor, whose result the click handler passes to a helper.
     */
    private AlertDialog val$dialog;
    /**
     * The context given at construction. The click handler reads it twice through the static
     * context accessor, once for the editor lookup and once for its final helper call.
     */
    private Context val$context;
    /**
     * The W owner given at construction. It is returned by _access$0 through the static owner
     * reader and is never used inside onClick.
     */
    private W this$0;
    /**
     * Holds 34 entries that are never modified here. The click handler passes it to
     * string-building helpers with starting offsets 7, 19 and 0, each with two more ints, so
     * changing any entry or its position changes all three strings.
     */
    private static final short[] short_ = {18463, 27957, 24800, 25508, 26052, -26746, 26300, 2231, 2226, 2214, 2211,
            2230, 2215, 2205, 2226, 2224, 2215, 2212, 2225, 2399, 2388, 2389, 2383, 2404, 2376, 2387, 2388, 2380, 2404,
            2394, 2396, 2394, 2386, 2389};

    /**
     * Assigns owner, context and dialog in three separate states, so a field whose state has not
     * run before the return state keeps Java's default null. Several branches also write constants
     * (6, 66, 20, 31) into static fields of helper classes, so building a Ww can change the shared
     * values that later state arithmetic here and elsewhere reads.
     */
    Ww(W owner, Context context, AlertDialog dialog) {
        // Stays null until the decode state runs. If the print state runs first, println writes
        // the text null.
        Long l = null;
        // Looks up the starting state from a key. The owner state reuses the same key to jump back
        // here, which makes the stores run again with the same arguments.
        int i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e2\u06df\u06e3");
        while (true) {
            String key;
            switch (i) {
                case 1746758:
                    // The next state is arithmetic on two shared statics, so the target changes
                    // whenever other code changes those fields.
                    i = (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ | _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ) + 1749579;
                    continue;
                case 1746780:
                    System.out.println(l);
                    if ((_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | _u6e1u6e0u6e4u6e1._ۣۥۦ۠ * 8292) <= 0) {
                        // Writes 6 into a shared static before jumping. Later state arithmetic in
                        // this class that reads this field, such as the line-34 and line-54
                        // formulas, then sees the new value.
                        _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 6;
                        i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e6\u06df\u06e8");
                        continue;
                    }
                    i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0x1aaf25;
                    continue;
                case 1746820:
                    // Stores the context. If the context state is never reached before the return
                    // state, the field stays null.
                    this.val$context = context;
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ * (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ * -4344) <= 0) {
                        u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 66;
                        i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06df\u06e1\u06e8");
                        continue;
                    }
                    i = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1754473;
                    continue;
                case 1748706:
                    // The only exit from the constructor. No check is made here that all three
                    // fields were set.
                    return;
                case 1749574:
                    // Stores the owner. The next branch either restarts from the initial key after
                    // writing 20 to a shared static, or derives the next state from two other
                    // statics.
                    this.this$0 = owner;
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        _u6e3u6e2u6e3u6e4._ۣۢۡۢ = 20;
                        i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e2\u06df\u06e3");
                        continue;
                    }
                    i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ 0xffe57100;
                    continue;
                case 1752671:
                    // When the test is positive there is no continue, so control falls through
                    // into the next case's test.
                    if (_u6e1u6e0u6e4u6e1._ۧ۟ۥۧ() <= 0) {
                        i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e4\u06e6\u06e4");
                        continue;
                    }
                case 1749764:
                    // The shared static is integer-divided by 3586 before the multiply. For
                    // example, with the 31 written just below, 31 / 3586 = 0 and the product is 0,
                    // so this branch is taken on the next pass.
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ * (_u6e3u6e2u6e3u6e4._ۣۢۡۢ / 3586) == 0) {
                        i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + _u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0xffe5506e;
                        continue;
                    }
                    _u6e3u6e2u6e3u6e4._ۣۢۡۢ = 31;
                    key = "\u06e0\u06e0\u06e4";
                    break;
                case 1751714:
                    // Long.decode accepts decimal, 0x/# hex and leading-zero octal text. It throws
                    // NumberFormatException if the helper returns text it can't parse, and that
                    // exception leaves the constructor unfinished.
                    l = Long.decode(_u6dfu6dfu6e6u6e5u6e5.ۥۨۡۢ("fYhKqPEhxKkCVfHCq8O"));
                    // 0xffffee96 has its sign bit set, so OR-ing anything with it gives a value
                    // from -4458 to -1. The sum is therefore at most zero whenever the other
                    // static is at most 1, and positive once it reaches 4459.
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ | 0xffffee96) <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e5\u06e6\u06e0");
                        continue;
                    }
                    i = 1747235 + (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ - _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ);
                    continue;
                case 1753423:
                    // Stores the dialog, then continues through the shared lookup at the bottom of
                    // the loop.
                    this.val$dialog = dialog;
                    key = "\u06e5\u06e6\u06e0";
                    break;
                default:
                    continue;
            }
            // Shared dispatch for cases that end with break. Cases that end with continue have
            // already set the state themselves.
            i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(key);
        }
    }

    /**
     * Reads the owner field of the given listener by passing it to the static owner reader.
     */
    static W _access$0(Ww listener) {
        return _۟ۦۢ۠ۡ(listener);
    }

    /**
     * Returns the dialog field of obj. A non-Ww argument fails the cast with ClassCastException,
     * and a null argument fails on the field read with NullPointerException. Depending on the path
     * taken, the result may instead be the null set in another state.
     */
    public static AlertDialog _ۣ۟۠ۧ(Object obj) {
        int i = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e4\u06e3\u06e2");
        AlertDialog value = null;
        AlertDialog result = null;
        while (true) {
            String key;
            switch (i) {
                case 56412:
                    i = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + _u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ 0x1ab553;
                    // Copies the dialog read earlier into the return value. The state number is
                    // computed first, but the two assignments are independent.
                    result = value;
                    continue;
                case 1747842:
                case 1749757:
                    i = (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ _u6e1u6e0u6e4u6e1._ۣۥۦ۠) + 1751702;
                    continue;
                case 1748862:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | 0xfffff6b2) >= 0) {
                        u6e6u6e0u6e4u6e6._۟ۡۥۣۢ();
                        i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e2\u06e5\u06e0");
                        continue;
                    }
                    i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e2\u06e2\u06e0");
                    continue;
                case 1749664:
                    // A value divided by itself is 1, so the next state is 1754500 whenever the
                    // static is nonzero. A zero static makes the division throw
                    // ArithmeticException.
                    i = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1754499;
                    // Clears the result, so if the return state follows this path without passing
                    // the copy state again, the caller gets null.
                    result = null;
                    continue;
                case 1750724:
                    return result;
                case 1751619:
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() < 0) {
                        // Same self-division trick: x / x + 1752454 gives 1752455, the state that
                        // reads the dialog field, as long as the static is nonzero.
                        i = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1752454;
                        continue;
                    }
                case 1754379:
                    // x * (x + 2995) is negative only when x is between -2994 and -1. For example,
                    // -1 gives -2994, while 0 and every positive x give zero or more and fall to
                    // the key below.
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ * (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 2995) < 0) {
                        i = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1748859;
                        continue;
                    }
                    key = "\u06e8\u06e3\u06e8";
                    break;
                case 1752455:
                    // The only read of the dialog field in this method. Here the cast happens on
                    // each visit to this state.
                    value = ((Ww) obj).val$dialog;
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - 7776) >= 0) {
                        i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e2\u06e2\u06e0");
                        continue;
                    }
                    i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e3\u06df");
                    continue;
                case 1752707:
                    i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1752214;
                    continue;
                case 1754500:
                    key = "\u06e2\u06e5\u06e0";
                    break;
                default:
                    continue;
            }
            i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(key);
        }
    }

    /**
     * Reads the owner field of obj. Cases that end with break lookup skip straight to the lookup
     * at the bottom, while a plain break first runs the sign test after the switch.
     */
    public static W _۟ۦۢ۠ۡ(Object obj) {
        int i = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e1\u06e8\u06e3");
        W value = null;
        W result = null;
        while (true) {
            String key;
            lookup: {
                switch (i) {
                    case 56323:
                        if (_u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0) {
                            i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e1\u06e2\u06e4");
                            continue;
                        }
                        key = "\u06e7\u06e3\u06e7";
                        break lookup;
                    case 1747873:
                    case 1755497:
                        // Guards the modulo: the lookup branch is taken when the divisor static is
                        // zero or negative, so the % only runs with a positive divisor.
                        i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0 ? _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e3\u06e1\u06e8")
                                : _u6e1u6e0u6e4u6e1._ۣۥۦ۠ % _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0x1ac9b9;
                        continue;
                    case 1748707:
                        key = "\u06e8\u06e3\u06e3";
                        // Copies the owner read earlier into the return value before leaving the
                        // switch through the labelled block.
                        result = value;
                        break lookup;
                    case 1748892:
                        if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() < 0) {
                            if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                                i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e1\u06e8\u06e3");
                                continue;
                            }
                            i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e6\u06df\u06e0");
                            continue;
                        }
                        break;
                    case 1749638:
                        i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ % _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1748538;
                        continue;
                    case 1749700:
                        break;
                    case 1752454:
                        // x - x / 4167 is zero or less exactly when x is zero or less. For
                        // example, 4167 gives 4166, 0 gives 0 and -5 gives -5.
                        if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠ / 4167 <= 0) {
                            _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 4;
                            i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e0\u06e3");
                            continue;
                        }
                        i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e0\u06e6\u06e7");
                        continue;
                    case 1753415:
                        // Casts obj to Ww and reads its owner field. A non-Ww argument throws
                        // ClassCastException here.
                        value = ((Ww) obj).this$0;
                        i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e1\u06e2\u06e4");
                        continue;
                    case 1754507:
                        if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ + (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ - 5167) >= 0) {
                            u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 71;
                            // Both branches of this state clear the result, so reaching the return
                            // state from here without passing the copy state gives null.
                            result = null;
                            i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e6\u06df\u06e0");
                            continue;
                        }
                        i = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ % u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1752435;
                        result = null;
                        continue;
                    case 1755464:
                        return result;
                    default:
                        continue;
                }
                // Reached only after a plain break. A negative value from the helper turns static
                // arithmetic into the next state, and anything else uses the lookup key.
                if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() < 0) {
                    i = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ - _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + 55728;
                    continue;
                }
                key = "\u06e7\u06e1\u06e2";
            }
            i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(key);
        }
    }

    /**
     * Returns the same array object as the static field, not a copy, so any write by a caller
     * changes the table for every later string built from it.
     */
    public static short[] _ۣ۟ۧۧۨ() {
        int i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e4\u06e7");
        short[] value = null;
        short[] result = null;
        while (true) {
            String key;
            switch (i) {
                case 56451:
                    if (_u6e1u6e0u6e4u6e1._ۧ۟ۥۧ() >= 0) {
                        // The modulo throws ArithmeticException if the second static is exactly
                        // -4852, which makes the divisor zero.
                        if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ % (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 4852) <= 0) {
                            key = "\u06e2\u06df\u06e4";
                            i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(key);
                            continue;
                        }
                        i = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ / _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1746791;
                        continue;
                    }
                    break;
                case 1746692:
                    i = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ * _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0xffe42357;
                    continue;
                case 1746782:
                    // Takes the table reference. The result is only set from it in the state
                    // below.
                    value = short_;
                    if (_u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e6\u06e7\u06e6");
                        continue;
                    }
                    i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e1\u06e4\u06e1");
                    continue;
                case 1747648:
                    key = "\u06e4\u06e1\u06e1";
                    result = null;
                    i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(key);
                    continue;
                case 1747650:
                    break;
                case 1748766:
                    {
                        String innerKey;
                        if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                            _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                            innerKey = "\u06e0\u06df\u06df";
                        } else {
                            innerKey = "\u06e2\u06df\u06e4";
                        }
                        i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(innerKey);
                        // Runs after the next state is chosen in either branch, so this state
                        // always leaves the table as the pending result.
                        result = value;
                        continue;
                    }
                case 1749575:
                    return result;
                case 1751556:
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                        _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                        i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e1\u06e4\u06e1");
                        continue;
                    }
                    key = "\u06e6\u06e7\u06e6";
                    i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(key);
                    continue;
                case 1752457:
                    i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 67071;
                    continue;
                case 1752460:
                case 1753669:
                    i = (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ | _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ) + 1749580;
                    continue;
                default:
                    continue;
            }
            // x % x is 0 for any nonzero x, so cases that break here go to 1746692. A zero static
            // makes the modulo throw ArithmeticException.
            i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ % _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + 1746692;
        }
    }

    /**
     * Reads the context field of obj. Only jumpKey reaches the shared lookup at the bottom, and
     * the other key locals dispatch inside their own cases.
     */
    public static Context _۠ۤۥۤ(Object obj) {
        int i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06df\u06e8\u06e2");
        Context value = null;
        Context result = null;
        while (true) {
            String tableKey;
            String jumpKey;
            String branchKey;
            String stepKey;
            switch (i) {
                case 1746719:
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ % -7146 <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 30;
                        i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e7\u06df\u06e2");
                        // Both branches of this state copy the context into the result and differ
                        // only in the next state.
                        result = value;
                        continue;
                    }
                    result = value;
                    jumpKey = "\u06e3\u06e8\u06e0";
                    break;
                case 1746968:
                    // The only read of the context field. A non-Ww or null argument fails here.
                    value = ((Ww) obj).val$context;
                    stepKey = "\u06df\u06e0\u06e0";
                    i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(stepKey);
                    continue;
                case 1746969:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() <= 0) {
                        jumpKey = "\u06df\u06e8\u06e1";
                        break;
                    }
                    branchKey = "\u06e4\u06e6\u06e1";
                    i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(branchKey);
                    continue;
                case 1748679:
                    // When the static is positive, x % x ^ 0x1ac1c5 is 0 ^ 1753541, so the next
                    // state is 1753541, one of the two labels on the 7905 test below.
                    i = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0 ? _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e2\u06e3\u06e6")
                            : _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ % _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0x1ac1c5;
                    continue;
                case 1749701:
                    branchKey = "\u06e4\u06e6\u06e1";
                    i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(branchKey);
                    continue;
                case 1750811:
                    return result;
                case 1751711:
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        _u6e3u6e2u6e3u6e4._ۣۢۡۢ = 63;
                        jumpKey = "\u06e3\u06e8\u06e0";
                        break;
                    }
                    tableKey = "\u06e6\u06e7\u06e3";
                    i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(tableKey);
                    continue;
                case 1753541:
                case 1754378:
                    // Precedence makes this x | (x - 7905), which is non-negative only when both
                    // parts are. It is true exactly for x of 7905 or more: 8000 gives 8000 | 95,
                    // while 100 gives a negative x - 7905.
                    if ((_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ | _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - 7905) >= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        branchKey = "\u06e4\u06e5";
                        i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(branchKey);
                        continue;
                    }
                    i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e3\u06e8\u06e0");
                    continue;
                case 1753666:
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        u6e6u6e0u6e4u6e6._۟ۡۥۣۢ();
                        // Clears the result before moving on, so a return reached from here
                        // without passing a copy state yields null.
                        result = null;
                        tableKey = "\u06e6\u06e7\u06e3";
                        i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(tableKey);
                        continue;
                    }
                    tableKey = "\u06e1\u06e1\u06e7";
                    result = null;
                    i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(tableKey);
                    continue;
                case 1753669:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                        u6e6u6e0u6e4u6e6._۟ۡۥۣۢ();
                        stepKey = "\u06e4\u06e2\u06e2";
                        i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(stepKey);
                        continue;
                    }
                    // x % x + 1746969 is 1746969 for any nonzero static, which leads back into the
                    // state that tests a helper's sign.
                    i = _u6e3u6e2u6e3u6e4._ۣۢۡۢ % _u6e3u6e2u6e3u6e4._ۣۢۡۢ + 1746969;
                    continue;
                default:
                    continue;
            }
            i = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(jumpKey);
        }
    }

    /**
     * Runs the helper calls for a click. The view argument is never read, and which of the effect
     * states run, and in what order, depends on the lookup results and the shared statics.
     */
    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // Set only in the state that fetches the editor. The two later states that use it pass
        // whatever it holds, which is null if they run first.
        SharedPreferences.Editor editor = null;
        int i = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e5\u06e6\u06e7");
        while (true) {
            String key;
            String altKey;
            switch (i) {
                case 1746966:
                    return;
                case 1750595:
                    // The inner helper gets the context, a string built from the table starting at
                    // offset 7, and 0, and the outer helper turns that result into the editor. The
                    // third int passed to the string builder depends on a shared static.
                    editor = u6e6u6e0u6e4u6e6._ۧۢۢۢ(u6e6u6e0u6e4u6e6._ۣۦۤ(_۠ۤۥۤ(this),
                            _u6e8u6e3u6e2u6e2._ۣۧۥۣ(_ۣ۟ۧۧۨ(), 7, _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0x16e, 2242),
                            0));
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 91;
                        i = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e5\u06e6\u06e7");
                        continue;
                    }
                    key = "\u06e3\u06e1\u06e4";
                    break;
                case 1750598:
                    {
                        // Passes the editor, a string built from the table starting at offset 19,
                        // and true to a helper. This relies on the editor already being set.
                        _u6e1u6e0u6e4u6e1.ۥۦۢۤ(editor,
                                _u6dfu6dfu6e6u6e5u6e5._ۤۨ(_ۣ۟ۧۧۨ(), 19,
                                u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ 0xffffffed, 2363), true);
                        if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ * (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ - 5175) <= 0) {
                            i = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06df\u06e8\u06df");
                            continue;
                        }
                        i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e6\u06e7\u06e5");
                        continue;
                    }
                case 1751655:
                    // Fetches this listener's dialog through the static accessor and hands it to a
                    // helper.
                    _u6dfu6dfu6e6u6e5u6e5._۟ۥۡۧۡ(_ۣ۟۠ۧ(this));
                    if ((_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / 26) <= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        altKey = "\u06e3\u06e1\u06e1";
                        i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(altKey);
                        continue;
                    }
                    i = (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | u6e6u6e0u6e4u6e6._۟ۥۡ۠۟) + 1746988;
                    continue;
                case 1752643:
                    i = _u6e3u6e2u6e3u6e4._ۣۢۡۢ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ 0xffe54713;
                    continue;
                case 1752678:
                    // Builds a string from the table starting at offset 0, and passes it with the
                    // context and 0 to one helper, then passes that helper's result to another.
                    _u6dfu6dfu6e6u6e5u6e5._۟ۡۨۢۨ(_u6e8u6e3u6e2u6e2._۟ۢۥۣۡ(_۠ۤۥۤ(this),
                            _u6dfu6dfu6e6u6e5u6e5._ۤۨ(_ۣ۟ۧۧۨ(), 0, _u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0xfffffd2d,
                            1556), 0));
                    if (_u6e1u6e0u6e4u6e1._ۧ۟ۥۧ() <= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        key = "\u06e4\u06e4\u06e7";
                        break;
                    }
                    i = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1749747;
                    continue;
                case 1753668:
                    // Passes the editor to a helper after the step that supplied it with the
                    // offset-19 string and true, if that step has run.
                    _u6dfu6dfu6e6u6e5u6e5._ۡۨ۟ۨ(editor);
                    if (_u6e1u6e0u6e4u6e1._ۧ۟ۥۧ() <= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۨۤۥ();
                        i = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e6\u06e7\u06e5");
                        continue;
                    }
                    altKey = "\u06e4\u06e4\u06e7";
                    i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(altKey);
                    continue;
                default:
                    continue;
            }
            i = u6e6u6e0u6e4u6e6._ۣۨۤۧ(key);
        }
    }
}
