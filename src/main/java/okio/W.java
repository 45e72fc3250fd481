/*
 * Counts down on an AlertDialog's neutral button. The constructor stores an owner I, the button, a
 * Handler, a Context and the dialog, and run() reads them back through the static accessors below.
 * Each member loops over an int state. The next state comes either from a helper resolving a key
 * string or from arithmetic on shared static int fields of other classes, so the path taken
 * depends on those fields when the member runs. run() tests whether countdown is positive and,
 * across its states, passes text to a helper with the button, rewrites countdown, hands the
 * handler and itself to a helper, passes the button with true, and attaches a Ww built from this
 * instance, the context and the dialog.
 */
package okio;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.Button;

/**
 * Shows a countdown on the dialog's neutral button and enables the button once the countdown is over.
 * Control flow in every member is flattened into a state machine.
 */
class W implements Runnable {
    /**
     * Table of 11 shorts that _ۧۦۢ() returns by reference. run() passes it to helpers with the
     * starting arguments 7, 0 and 5 plus further ints, and their results make up the text given
     * with the button, so editing an entry or moving one changes that text.
     */
    private static final short[] short_ = {17981, 22973, 27616, 28938, 2072, 315, 353, 18815, 22271, 25762, 32328};
    /**
     * Set in the constructor and read only through ۦۣ۠ۨ(), which run() calls when it builds the
     * Ww.
     */
    private Context val$context;
    /**
     * The owning I, stored in the constructor and read back through _۟ۦۦۨ۠() and _access$0().
     */
    private I this$0;
    /**
     * Read through ۦ۟ۢ۟(). run() passes it together with this runnable to a helper, so whatever
     * was stored here, null included, reaches that helper.
     */
    private Handler val$handler;
    /**
     * Read through _ۤۥۡۤ() and handed to the Ww that run() constructs.
     */
    private AlertDialog val$dialog;
    /**
     * Every use of the button in run() goes through _۟ۡۥ۠۠(this) rather than this field directly.
     */
    private Button val$neutralButton;
    /**
     * Package-private, so other code in okio may change it between runs. run() reads it through
     * _ۣ۟ۦۥۧ(), treats any value at or below zero as finished, and rewrites it with an offset
     * taken from a shared static field.
     */
    int countdown;

    /**
     * Stores each argument in its own field, each in a separate state, and sets countdown to 5.
     * Helper calls and shared static fields decide the order of those states. The constructor
     * returns only when the state reaches 1750689.
     */
    W(I owner, Button button, Handler handler, Context context, AlertDialog dialog) {
        // Holds the value parsed in state 56355 until state 1755522 prints it. If the print state
        // runs first, it is still null.
        Integer integer = null;
        // The starting state is whatever the helper maps this key to. Every later state is chosen
        // either the same way or by the arithmetic in each case.
        int state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e1\u06e8\u06e8");
        while (true) {
            String stateKey;
            String branchKey;
            String fallbackKey;
            switch (state) {
                case 56294:
                    val$context = context;
                    // When this shared static is zero or negative it is set to 3 before moving on,
                    // which changes the branch that later tests on it take, here and in the other
                    // members that read it.
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        _u6e1u6e0u6e4u6e1._ۣۥۦ۠ = 3;
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e1\u06e5\u06e3");
                        continue;
                    }
                    // The next state is the square of a shared static plus 1748734. For example, a
                    // value of 30 gives 900 + 1748734 = 1749634, the state that stores the dialog.
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ * u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1748734;
                    continue;
                case 56355:
                    // Integer.decode accepts decimal, 0x or # hex, and leading-zero octal forms
                    // with an optional sign, and throws NumberFormatException for anything else.
                    // Whatever the helper returns for this key must therefore be in one of those
                    // forms, or construction fails here.
                    integer = Integer.decode(_u6e8u6e3u6e2u6e2._ۣۢۡۤ("aFZL3k70Ovuu3f"));
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0) {
                        u6e6u6e0u6e4u6e6._۟ۡۥۣۢ();
                        stateKey = "\u06e1\u06e8\u06e8";
                        break;
                    }
                    // The next state is 1756501 plus the difference of two statics. A difference
                    // of -979 reaches 1755522, the state that prints the decoded value.
                    state = 1756501 + (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠);
                    continue;
                case 1748799:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                        if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                            state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e5\u06e4\u06df");
                            continue;
                        }
                        branchKey = "\u06e1\u06e4";
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                        continue;
                    }
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e3\u06e4\u06e2");
                    continue;
                case 1748863:
                    // The only place the constructor assigns countdown. A construction path that
                    // skips this state leaves the field at the int default of 0, which run()
                    // treats as already finished.
                    countdown = 5;
                    // The OR keeps the sign bit of 0xffffea32, giving a value from -5582 to -1.
                    // The subtraction therefore adds 1 to 5582 to the other static, and the test
                    // holds only when that static is negative enough to cancel the addition.
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | 0xffffea32) <= 0) {
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e4\u06e8\u06e7");
                        continue;
                    }
                    stateKey = "\u06e1\u06e5\u06e3";
                    break;
                case 1748897:
                    this$0 = owner;
                    // A non-negative static picks the state from a key. Otherwise the state is the
                    // remainder of two statics XORed with 0xffe5450e.
                    state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ >= 0 ? _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e2\u06e1\u06e1")
                            : _u6e3u6e2u6e3u6e4._ۣۢۡۢ % _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0xffe5450e;
                    continue;
                case 1749634:
                    val$dialog = dialog;
                    // Non-positive statics resolve a key. Otherwise the state is the difference of
                    // two statics plus 1748792.
                    state = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0 ? u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e8\u06e5\u06df")
                            : u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ - _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1748792;
                    continue;
                case 1749760:
                    val$handler = handler;
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ * (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | 0x1644) <= 0) {}
                    state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06df\u06e5");
                    continue;
                case 1750689:
                    // The constructor's single exit. Which fields are set by then depends on the
                    // states visited before it.
                    return;
                case 1751779:
                    val$neutralButton = button;
                    // When the helper returns a non-negative value, another helper is called for
                    // its side effect before the key is resolved.
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        branchKey = "\u06e3\u06e4\u06e2";
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                        continue;
                    }
                    fallbackKey = "\u06e2\u06e5\u06e3";
                    // This key goes to a different resolver than the one above, so even an equal
                    // key could map to a different state.
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(fallbackKey);
                    continue;
                case 1752608:
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e3\u06e4\u06e2");
                    continue;
                case 1754375:
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                        fallbackKey = "\u06e6\u06e1\u06e8";
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(fallbackKey);
                        continue;
                    }
                    // This key matches the constructor's starting key but is resolved by another
                    // helper, so it need not restart at the same state.
                    state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e1\u06e8\u06e8");
                    continue;
                case 1755522:
                    // println on a null Integer prints the text null rather than throwing, so this
                    // step works whether or not 56355 ran.
                    System.out.println(integer);
                    if (_u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() <= 0) {
                        // The helper is called once in the test and again inside the branch. Any
                        // side effect it has therefore happens twice on this path.
                        _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e2\u06e5\u06e3");
                        continue;
                    }
                    branchKey = "\u06e3\u06e4\u06e2";
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                    continue;
                default:
                    continue;
            }
            // Cases that break out of the switch leave their key in stateKey, and it is resolved
            // here. Cases that set state themselves use continue and skip this line.
            state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(stateKey);
        }
    }

    /**
     * Delegates to _۟ۦۦۨ۠(), so it inherits that method's cast on the argument and its possible
     * null result.
     */
    static I _access$0(W w) {
        return _۟ۦۦۨ۠(w);
    }

    /** Returns the neutral button of the given instance. */
    public static Button _۟ۡۥ۠۠(Object target) {
        // Like every accessor here, this method starts from a helper-resolved state and loops
        // until it reaches its single return case.
        int state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e5\u06e5\u06e5");
        Button button = null;
        Button result = null;
        while (true) {
            switch (state) {
                case 56350:
                case 1746687:
                    // The product is at most zero when either factor is zero or their signs
                    // differ. In that case a helper runs before the next key is resolved.
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ * (_u6e3u6e2u6e3u6e4._ۣۢۡۢ % 1459) <= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e2\u06e7\u06e3");
                        continue;
                    }
                    state = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ % _u6e3u6e2u6e3u6e4._ۣۢۡۢ + 56515;
                    continue;
                case 56414:
                    // Returns whatever result holds at this moment: the button if 1751499 ran
                    // last, or null if a state that clears it ran afterwards.
                    return result;
                case 1746789:
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e4\u06e6\u06e2");
                    continue;
                case 1748711:
                    // The cast throws ClassCastException for an object that is not a W, and
                    // NullPointerException for null, before the field is read.
                    button = ((W) target).val$neutralButton;
                    // XOR of a value with itself is 0, so this always moves to 1751499, where the
                    // button is copied into result.
                    state = 1751499 + (_u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ _u6e3u6e2u6e3u6e4._ۣۢۡۢ);
                    continue;
                case 1749610:
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 57;
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e8\u06e5\u06e2");
                        continue;
                    }
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0x1abe45;
                    continue;
                case 1749730:
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 92;
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e1\u06df");
                        continue;
                    }
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06df\u06df\u06df");
                    continue;
                case 1750779:
                    break;
                case 1751499:
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 22;
                    }
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e3\u06e1");
                    // Copies the button into the method's return variable. The next state is
                    // chosen before the copy, but both happen before the loop continues, so their
                    // order has no effect.
                    result = button;
                    continue;
                case 1751712:
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ % (_u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0xfffffb13) >= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 85;
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e2\u06e0\u06e8");
                        // Both branches of this state clear result. Reaching it after 1751499
                        // makes the method return null unless 1748711 and 1751499 run again.
                        result = null;
                        continue;
                    }
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / _u6e3u6e2u6e3u6e4._ۣۢۡۢ + 1749730;
                    result = null;
                    continue;
                case 1752645:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() <= 0) {
                        // The division truncates toward zero. The static assignment inside happens
                        // only when the quotient is nonzero, and the following state is the same
                        // either way.
                        if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ * 3589) != 0) {
                            u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 32;
                        }
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e1\u06e2\u06e8");
                        continue;
                    }
                    break;
                default:
                    continue;
            }
            String stateKey;
            // The XOR binds tighter than the OR, so this is a | (b ^ 0xfffff6ce). When the result
            // is at most zero, one static is also reset to 68 before the key is chosen.
            if ((_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | _u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0xfffff6ce) <= 0) {
                _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 68;
                stateKey = "\u06e5\u06e7\u06e6";
            } else {
                stateKey = "\u06df\u06e2\u06e8";
            }
            state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(stateKey);
        }
    }

    /** Returns the current countdown value of the given instance. */
    public static int _ۣ۟ۦۥۧ(Object target) {
        // Reads the countdown of the given W by walking states until the copy in 1746876 and the
        // hand-off in 1751498 have happened, then returns from 56295.
        int state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e4\u06e6\u06e0");
        int value = 0;
        int result = 0;
        while (true) {
            String stateKey;
            String branchKey;
            switch (state) {
                case 56295:
                    return result;
                case 56354:
                case 1746690:
                    // Java's % takes the sign of the dividend, so dividing by -8695 keeps the
                    // first static's sign. Whether the product is non-negative then depends only
                    // on the two statics' signs and on zero.
                    state = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ * (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ % -8695) >= 0
                            ? _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e3\u06e6\u06e0")
                            : u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ * _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 84765;
                    continue;
                case 56474:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | 0x10b) >= 0) {
                        stateKey = "\u06e4\u06e6\u06e0";
                        break;
                    }
                    state = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ % u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ 0x1aa6e7;
                    continue;
                case 1746687:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ >= 0) {
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06df\u06df\u06e2");
                        // Both branches of this state reset result to 0. A path that visits it
                        // after 1751498 therefore returns 0 instead of the countdown.
                        result = 0;
                        continue;
                    }
                    branchKey = "\u06e2\u06e2\u06e7";
                    result = 0;
                    state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(branchKey);
                    continue;
                case 1746876:
                    // Reads countdown directly from the cast instance. As elsewhere, a non-W
                    // throws ClassCastException and null throws NullPointerException.
                    value = ((W) target).countdown;
                    // (a | a) equals a, so the next state is that static XORed with 0xffe54651.
                    state = (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ | _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ) ^ 0xffe54651;
                    continue;
                case 1749671:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + 1893) <= 0) {
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06df\u06e6");
                        continue;
                    }
                    stateKey = "\u06e1\u06e3";
                    break;
                case 1751498:
                    if (_u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0) {
                        branchKey = "\u06e5\u06df";
                        // Both branches copy value into result. The helper's sign only decides
                        // which key is resolved next.
                        result = value;
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(branchKey);
                        continue;
                    }
                    branchKey = "\u06df\u06e6";
                    result = value;
                    state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(branchKey);
                    continue;
                case 1751710:
                    if (_u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() >= 0) {
                        if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ * (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | 0x2450) <= 0) {
                            _u6e8u6e3u6e2u6e2._۟ۨۤۥ();
                            state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e5\u06e4\u06e0");
                            continue;
                        }
                        state = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1746028;
                        continue;
                    }
                // Reached directly, or by falling through from 1751710 when its helper returns a
                // negative number.
                case 1752461:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06df\u06e7\u06e2");
                        continue;
                    }
                    state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ * _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xfffcc88e;
                    continue;
                case 1752609:
                    {
                        String nextKey;
                        // Division by -742 truncates toward zero, so any static from -741 to 741
                        // gives a zero product. That sends the flow to the method's own starting
                        // key.
                        if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ * (_u6e3u6e2u6e3u6e4._ۣۢۡۢ / -742) != 0) {
                            _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                            nextKey = "\u06df\u06e7\u06e8";
                        } else {
                            nextKey = "\u06e4\u06e6\u06e0";
                        }
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(nextKey);
                        continue;
                    }
                default:
                    continue;
            }
            state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(stateKey);
        }
    }

    /** Returns the owner of the given instance. */
    public static I _۟ۦۦۨ۠(Object target) {
        // Reads the owner field. The copy into result happens in 1750818, after 1752578 has loaded
        // value.
        int state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e4\u06e2\u06e0");
        I value = null;
        I result = null;
        while (true) {
            String stateKey;
            String branchKey;
            switch (state) {
                case 56415:
                    stateKey = "\u06e7\u06e7\u06e4";
                    break;
                case 1746936:
                    return result;
                case 1747931:
                    state = (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | u6e6u6e0u6e4u6e6._۟ۥۡ۠۟) + 1752652;
                    continue;
                case 1748678:
                    // Addition binds tighter than OR, so this is a | (a + 5979). A non-positive
                    // result also sets that static to 42.
                    if ((_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 5979) <= 0) {
                        _u6e1u6e0u6e4u6e1._ۣۥۦ۠ = 42;
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e2\u06df\u06e6");
                        continue;
                    }
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e4\u06e2\u06e0");
                    continue;
                case 1750818:
                    // The only place result takes the owner. Paths through 1752492 clear it again.
                    result = value;
                    branchKey = "\u06df\u06e7\u06e0";
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                    continue;
                case 1751586:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() < 0) {
                        if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ + (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ 0x5e2) > 0) {
                            // The next state is a static squared plus 1627262.
                            state = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + 1627262;
                            continue;
                        }
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e0\u06e8\u06e3");
                        continue;
                    }
                    stateKey = "\u06e7\u06e7\u06e4";
                    break;
                case 1752492:
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        _u6e1u6e0u6e4u6e1._ۣۥۦ۠ = 47;
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e5\u06e0\u06e7");
                        result = null;
                        continue;
                    }
                    result = null;
                    state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e0\u06e8\u06e3");
                    continue;
                case 1752578:
                    // The cast fails for a null or non-W target before any state leads to a
                    // return.
                    value = ((W) target).this$0;
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ % (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - 3431) <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 80;
                        branchKey = "\u06df\u06e7\u06e0";
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                        continue;
                    }
                    branchKey = "\u06e3\u06e8\u06e7";
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(branchKey);
                    continue;
                case 1752643:
                case 1752738:
                    // Parsed as a | (b + 4792). When the result is non-negative, one static is
                    // also set to 0 before the key is resolved.
                    if ((_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ | _u6e3u6e2u6e3u6e4._ۣۢۡۢ + 4792) >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 0;
                        stateKey = "\u06e6\u06e8\u06df";
                        break;
                    }
                    // When that static is nonzero, a / a is 1, and 1 ^ 0x1aa7f9 is 1746936, the
                    // case that returns result.
                    state = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0x1aa7f9;
                    continue;
                case 1754628:
                    // The next state is the remainder of two statics plus 1752452.
                    state = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ % _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1752452;
                    continue;
                default:
                    continue;
            }
            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(stateKey);
        }
    }

    /** Returns the dialog of the given instance. */
    public static AlertDialog _ۤۥۡۤ(Object target) {
        // Reads the dialog field. 1746938 loads it and 1754657 copies it into result.
        int state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e4\u06e1\u06e3");
        AlertDialog value = null;
        AlertDialog result = null;
        while (true) {
            String stateKey;
            switch (state) {
                case 56320:
                    // Parsed as a | (b + 4556). Both branches clear result, and they differ only
                    // in whether the key is resolved immediately or through the shared tail.
                    if ((_u6e3u6e2u6e3u6e4._ۣۢۡۢ | _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 4556) >= 0) {
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e8\u06e2");
                        result = null;
                        continue;
                    }
                    stateKey = "\u06e8\u06e2";
                    result = null;
                    break;
                case 56387:
                    // The next state is the quotient of two statics plus 56329.
                    state = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ / _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 56329;
                    continue;
                case 56570:
                    // ^ binds tighter than |, so this is a | (b ^ 0xffffe58a).
                    if ((_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ 0xffffe58a) <= 0) {
                        _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06df\u06e7\u06e2");
                        continue;
                    }
                    state = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ - _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1747559;
                    continue;
                case 1746938:
                    // Loads the dialog from the cast instance. A null target or a non-W fails
                    // here.
                    value = ((W) target).val$dialog;
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + 4424) != 0) {
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e4\u06e1\u06e3");
                        continue;
                    }
                    // The next state is a product of two statics plus 2443631.
                    state = 2443631 + _u6e1u6e0u6e4u6e1._ۣۥۦ۠ * _u6e3u6e2u6e3u6e4._ۣۢۡۢ;
                    continue;
                case 1748609:
                case 1749701:
                    // The next state is the XOR of two statics plus 1750865.
                    state = (_u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ) + 1750865;
                    continue;
                case 1751558:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() < 0) {
                        state = (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ | _u6e1u6e0u6e4u6e1._ۣۥۦ۠) ^ 0x1aa40d;
                        continue;
                    }
                // Reached directly, or by falling through from 1751558 when its helper returns a
                // non-negative value.
                case 1750602:
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۨۤۥ();
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e0\u06df\u06e6");
                        continue;
                    }
                    // The next state is a remainder of statics plus 56405.
                    state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ % _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + 56405;
                    continue;
                case 1751554:
                    return result;
                case 1754657:
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0) {}
                    state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e4\u06e1\u06df");
                    // The only point where the dialog becomes the return value.
                    result = value;
                    continue;
                case 1755559:
                    // The negative branch uses the method's starting key. It is resolved by _ۣۣ۟۠ۡ
                    // below rather than by _۟۟ۦ۟ۨ as at the start, so it need not reach the same
                    // state.
                    stateKey = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0 ? "\u06e1\u06e5\u06e5" : "\u06e4\u06e1\u06e3";
                    break;
                default:
                    continue;
            }
            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(stateKey);
        }
    }

    /** Returns the handler of the given instance. */
    public static Handler ۦ۟ۢ۟(Object target) {
        // Reads the handler field. 1751680 loads it and 1751651 copies it into result.
        int state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e3\u06df\u06e5");
        Handler value = null;
        Handler result = null;
        while (true) {
            String stateKey;
            // Labelled block. break l2 jumps straight to the resolver after it with stateKey set,
            // while a plain break leaves only the switch and runs the sign test below first.
            l2: {
                String branchKey;
                String fallbackKey;
                switch (state) {
                    case 56350:
                        // Parsed as a | (b / -482), with division truncating toward zero.
                        if ((_u6e3u6e2u6e3u6e4._ۣۢۡۢ | _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / -482) >= 0) {
                            _u6e8u6e3u6e2u6e2._۟ۨۤۥ();
                            state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e0\u06e5\u06e6");
                            continue;
                        }
                        stateKey = "\u06e2\u06e4\u06df";
                        break l2;
                    case 1746783:
                    case 1747841:
                        state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ >= 0 ? _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e7\u06e2\u06e0")
                                : _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xffe556ef;
                        continue;
                    case 1746966:
                        return result;
                    case 1749670:
                        break;
                    case 1749725:
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e6\u06e1\u06e1");
                        result = null;
                        continue;
                    case 1750537:
                        if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() < 0) {
                            // Inside, the division decides between two keys, and a nonzero
                            // quotient also sets a static to 44.
                            if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0x1d47) != 0) {
                                _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 44;
                                branchKey = "\u06e2\u06e4\u06df";
                                state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(branchKey);
                                continue;
                            }
                            fallbackKey = "\u06e4\u06e5\u06e1";
                            state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(fallbackKey);
                            continue;
                        }
                        break;
                    case 1751493:
                        // The second key is the method's starting key, resolved by a different
                        // helper than at the start.
                        fallbackKey = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0 ? "\u06e8\u06e8\u06df" : "\u06e3\u06df\u06e5";
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(fallbackKey);
                        continue;
                    case 1751651:
                        // 0xffffee39 has its sign bit set, so the nested OR is always negative and
                        // this test always fails. The flow therefore always takes the second
                        // branch; both branches copy value into result.
                        if ((_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ | (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ | 0xffffee39)) >= 0) {
                            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e2\u06e2\u06e6");
                            result = value;
                            continue;
                        }
                        fallbackKey = "\u06df\u06e8\u06df";
                        result = value;
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ(fallbackKey);
                        continue;
                    case 1751680:
                        // Loads the handler from the cast instance. A static is set to 51
                        // afterwards when another static is non-positive.
                        value = ((W) target).val$handler;
                        if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                            _u6e1u6e0u6e4u6e1._ۣۥۦ۠ = 51;
                        }
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e4\u06e4\u06e3");
                        continue;
                    case 1753478:
                        branchKey = "\u06df\u06e2\u06e2";
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(branchKey);
                        continue;
                    default:
                        continue;
                }
                // Shared tail for plain breaks. A negative static resolves one key directly, and
                // otherwise the key set here goes through the resolver after the block.
                if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ < 0) {
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e1\u06df");
                    continue;
                }
                stateKey = "\u06df\u06e7\u06e8";
            }
            state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(stateKey);
        }
    }

    /** Returns the context of the given instance. */
    public static Context ۦۣ۠ۨ(Object target) {
        // Reads the context field. 1754630 loads it and 1753609 copies it into result.
        int state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e4\u06e7\u06e4");
        Context value = null;
        Context result = null;
        while (true) {
            String stateKey;
            l2: {
                String branchKey;
                switch (state) {
                    case 56573:
                        // Subtraction binds tighter than XOR, so this is a ^ (b - 1916).
                        if ((u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ - 1916) <= 0) {
                            u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 77;
                            state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e3\u06e3\u06e6");
                            result = null;
                            continue;
                        }
                        // The next state is the XOR of two statics plus 1756461.
                        state = (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ u6e6u6e0u6e4u6e6._۟ۥۡ۠۟) + 1756461;
                        result = null;
                        continue;
                    case 1749634:
                        // Returns the context if 1753609 ran after the last visit to 56573, which
                        // clears result.
                        return result;
                    case 1749729:
                        if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0) {
                            _u6e1u6e0u6e4u6e1._ۣۥۦ۠ = 93;
                            stateKey = "\u06e8\u06e8\u06e6";
                            break l2;
                        }
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e8\u06e5");
                        continue;
                    case 1750570:
                        break;
                    case 1750662:
                    case 1755463:
                        if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0) {
                            u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 10;
                            state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06df\u06e6\u06e4");
                            continue;
                        }
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e2\u06e1\u06e1");
                        continue;
                    case 1751745:
                        if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() < 0) {
                            // The next state is a quotient of statics XORed with 0x1ac606.
                            state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0x1ac606;
                            continue;
                        }
                        break;
                    case 1753609:
                        // % binds tighter than -, so this is a - (b % 2919).
                        if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ - _u6e3u6e2u6e3u6e4._ۣۢۡۢ % 2919 <= 0) {
                            branchKey = "\u06e8\u06e3\u06e2";
                            result = value;
                            state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(branchKey);
                            continue;
                        }
                        stateKey = "\u06e2\u06e1\u06e1";
                        result = value;
                        break l2;
                    case 1754630:
                        // Loads the context from the cast instance, failing for a null or non-W
                        // target.
                        value = ((W) target).val$context;
                        if (_u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0) {
                            _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 72;
                            state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e6\u06e5\u06e8");
                            continue;
                        }
                        branchKey = "\u06e6\u06e5\u06e8";
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(branchKey);
                        continue;
                    case 1755524:
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e8\u06e3\u06e2");
                        continue;
                    case 1755622:
                        {
                            String nextKey;
                            // When a static is non-positive, another static is set to 16 and a
                            // different key is used; the else key is the method's starting key.
                            if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                                u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 16;
                                nextKey = "\u06e3\u06e1\u06e8";
                            } else {
                                nextKey = "\u06e4\u06e7\u06e4";
                            }
                            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(nextKey);
                            continue;
                        }
                    default:
                        continue;
                }
                // Shared tail for plain breaks. A non-positive static sets another to 29 and
                // resolves a key.
                if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ <= 0) {
                    u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 29;
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e0\u06e8\u06e7");
                    continue;
                }
                // When that static is nonzero, a / a is 1, so this always gives 1749729, the case
                // that tests a static and may set one to 93.
                state = _u6e1u6e0u6e4u6e1._ۣۥۦ۠ / _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1749728;
                continue;
            }
            state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(stateKey);
        }
    }

    /** Returns the encoded text data used for the button labels. */
    public static short[] _ۧۦۢ() {
        // Returns short_ once 1752710 has loaded it and 56483 has copied it into result.
        int state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06df\u06e1\u06e4");
        short[] value = null;
        short[] result = null;
        while (true) {
            String stateKey;
            switch (state) {
                case 56483:
                    // Addition binds tighter than XOR, so this is a ^ (a + 3272).
                    if ((u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 3272) >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 46;
                        state = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e7\u06e8\u06e3");
                        result = value;
                        continue;
                    }
                    stateKey = "\u06e5\u06e8\u06e4";
                    result = value;
                    break;
                case 1746754:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() < 0) {
                        // The next state is a quotient of statics plus 1752710, the state that
                        // loads the table.
                        state = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1752710;
                        continue;
                    }
                // Reached directly, or by falling through from 1746754 when its helper returns a
                // non-negative value.
                case 1749733:
                    state = _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0 ? _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e3\u06e4\u06e5")
                            : _u6e1u6e0u6e4u6e1._ۣۥۦ۠ / _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1746942;
                    continue;
                case 1746936:
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        stateKey = "\u06e3\u06e7\u06e4";
                        break;
                    }
                    state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06df\u06e1\u06e4");
                    continue;
                case 1746943:
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۨۤۥ();
                        state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e2\u06e4\u06e7");
                        continue;
                    }
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e7\u06e8\u06e3");
                    continue;
                case 1752710:
                    // Assigns the array reference, not a copy. A caller that writes into the
                    // returned array changes short_ for every later call and every later label.
                    value = short_;
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ - (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ - 2673) <= 0) {
                        u6e6u6e0u6e4u6e6._۟ۡۥۣۢ();
                        state = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e6\u06e4\u06e0");
                        continue;
                    }
                    // x - x is 0, so this always leads to 56483, which copies the table into
                    // result.
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ - u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 56483;
                    continue;
                case 1752737:
                    return result;
                case 1753570:
                    state = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0 ? _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e7\u06e8\u06e6")
                            : _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ * _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xffe5b113;
                    continue;
                case 1754437:
                case 1754661:
                    // XOR of a value with itself is 0, so this always leads to 1752737, the
                    // returning case.
                    state = (_u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ _u6e3u6e2u6e3u6e4._ۣۢۡۢ) + 1752737;
                    continue;
                case 1754658:
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0) {
                        _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06df\u06e7\u06e0");
                        // Both branches of this state clear result. Visiting it after 56483 makes
                        // the method return null unless 56483 runs again.
                        result = null;
                        continue;
                    }
                    state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ - _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1755245;
                    result = null;
                    continue;
                default:
                    continue;
            }
            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(stateKey);
        }
    }

    /**
     * While the countdown runs, shows it on the neutral button and posts itself again;
     * afterwards sets the final label, enables the button and installs its click listener.
     */
    @Override
    public void run() {
        // Each call walks its states from this key until 1754507. The effect of a call depends on
        // the countdown value and on the shared statics at that moment.
        int state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e1\u06e4\u06e3");
        // Filled by Long.decode in 1749702 and printed in 56510. If the print state comes first,
        // it is still null.
        Long decoded = null;
        while (true) {
            String jumpKey;
            String stateKey;
            String branchKey;
            switch (state) {
                case 56510:
                    // Printing a null Long writes the text null and does not throw.
                    System.out.println(decoded);
                    if (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ + (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | 0x24db) <= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e4\u06e3\u06e1");
                        continue;
                    }
                    stateKey = "\u06e7\u06e3\u06e7";
                    break;
                case 56511:
                    // Gives the button and a helper result to another helper. That result is built
                    // from the table with 7, a static XORed with 0x3b1, and 1906, so it depends on
                    // the static at this moment.
                    _u6e1u6e0u6e4u6e1._ۡۥۥ۠(_۟ۡۥ۠۠(this),
                            _u6e8u6e3u6e2u6e2._ۣۧۥۣ(_ۧۦۢ(), 7, _u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ 0x3b1, 1906));
                    state = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06df\u06e5\u06e5");
                    continue;
                case 1746879:
                    // Passes the button with true to a helper. The next key is the same one that
                    // the positive-countdown branch resolves.
                    u6e6u6e0u6e4u6e6._ۣ۟ۥۡ۠(_۟ۡۥ۠۠(this), true);
                    branchKey = "\u06e5\u06e3\u06e8";
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(branchKey);
                    continue;
                case 1747715:
                case 1754533:
                    // 0xffffdc2a has its sign bit set, so the nested OR is always negative and the
                    // test always fails. For a nonzero static, a / a is 1, giving 1747904.
                    if ((_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ | (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | 0xffffdc2a)) >= 0) {
                        _u6e3u6e2u6e3u6e4._ۣۢۡۢ = 38;
                        jumpKey = "\u06df\u06e6\u06e8";
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(jumpKey);
                        continue;
                    }
                    state = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + 1747903;
                    continue;
                case 1747781:
                    // Nested helper calls build the text. A new StringBuffer and a table piece
                    // from offset 0 go to one helper; that result and the current countdown go to
                    // another. A second new StringBuffer takes that result and then a table piece
                    // from offset 5. The final result goes to a helper together with the button.
                    _u6e1u6e0u6e4u6e1._ۡۥۥ۠(_۟ۡۥ۠۠(this),
                            u6e6u6e0u6e4u6e6._ۣ۟۠ۨۤ(_u6e8u6e3u6e2u6e2._ۣۡۦۨ(_u6e8u6e3u6e2u6e2._ۣۡۦۨ(new StringBuffer(),
                            u6e6u6e0u6e4u6e6._ۣ۟۠ۨۤ(_u6dfu6dfu6e6u6e5u6e5._۟۠ۧۨ۠(_u6e8u6e3u6e2u6e2._ۣۡۦۨ(new StringBuffer(),
                            _u6e1u6e0u6e4u6e1._۟ۥۣۡۢ(_ۧۦۢ(), 0, _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0xffffff9e,
                            2096)), _ۣ۟ۦۥۧ(this)))),
                            _u6e8u6e3u6e2u6e2._ۣۧۥۣ(_ۧۦۢ(), 5, _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0x160, 328))));
                    branchKey = "\u06e7\u06e1\u06df";
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(branchKey);
                    continue;
                case 1747904:
                    if (_u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() <= 0) {
                        // Calls the helper again, so its side effects happen a second time on this
                        // path before the ternary picks a key or an arithmetic state.
                        state = _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() <= 0 ? _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e0\u06e1\u06e4")
                                : _u6e1u6e0u6e4u6e1._ۣۥۦ۠ % u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1749683;
                        continue;
                    }
                // Reached directly, or by falling through from 1747904 when its helper returns a
                // positive value.
                case 1751618:
                    {
                        String nextKey;
                        if (_u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0) {
                            _u6e3u6e2u6e3u6e4._ۣۢۡۢ = 12;
                            nextKey = "\u06e2\u06df\u06df";
                        } else {
                            nextKey = "\u06e7\u06e3\u06e7";
                        }
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(nextKey);
                        continue;
                    }
                case 1748766:
                    {
                        // Hands the handler, this runnable and a static XORed with 0x5d to a
                        // helper. Any later execution of run() reads the countdown as it stands
                        // after that call.
                        _u6e1u6e0u6e4u6e1._۟ۤۨ۟ۤ(ۦ۟ۢ۟(this), this, _u6e1u6e0u6e4u6e1._ۣۥۦ۠ ^ 0x5d);
                        state = _u6e3u6e2u6e3u6e4._ۣۢۡۢ % (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ - 1725) >= 0
                                ? _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e6\u06e2\u06e8")
                                : _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e2\u06e8\u06e3");
                        continue;
                    }
                case 1748768:
                    // A countdown at or below zero skips both branches and falls through into
                    // 1753516, so zero and negative values take the same path.
                    if (_ۣ۟ۦۥۧ(this) > 0) {
                        if ((_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ | _u6e1u6e0u6e4u6e1._ۣۥۦ۠ % -8493) >= 0) {
                            _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 23;
                            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e5\u06e3\u06e8");
                            continue;
                        }
                        jumpKey = "\u06e0\u06e3\u06e8";
                        state = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ(jumpKey);
                        continue;
                    }
                case 1753516:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        branchKey = "\u06df\u06e8\u06e6";
                        state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(branchKey);
                        continue;
                    }
                    state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e6\u06e5");
                    continue;
                case 1749702:
                    // Long.decode throws NumberFormatException unless the helper's result is a
                    // valid decimal, hex or octal number, and that would end run() at this point.
                    decoded = Long.decode(u6e6u6e0u6e4u6e6._ۡ۠ۦ("XO"));
                    // 0xdcbe is 56510, so when the quotient of the two statics is 0 the flow goes
                    // on to print the decoded value.
                    state = 0xdcbe ^ _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / _u6e1u6e0u6e4u6e1._ۣۥۦ۠;
                    continue;
                case 1749853:
                    state = (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ | _u6e3u6e2u6e3u6e4._ۣۢۡۢ) + 1747784;
                    continue;
                case 1752586:
                    // Builds a Ww from this runnable, the context and the dialog, and passes it
                    // with the button to a helper. Each visit to this state creates a new Ww.
                    _u6e1u6e0u6e4u6e1._ۣۤۤۡ(_۟ۡۥ۠۠(this), new Ww(this, ۦۣ۠ۨ(this), _ۤۥۡۤ(this)));
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xffe55540;
                    continue;
                case 1754437:
                    // The new countdown is the value read through the accessor plus the static
                    // XORed with 725 (0x2d5). For example, after 1747715 stores 38, the offset is
                    // 38 ^ 725 = 755, and a static of -726 gives an offset of -1.
                    countdown = _ۣ۟ۦۥۧ(this) + (_u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0x2d5);
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 23;
                        stateKey = "\u06e1\u06e4\u06e3";
                        break;
                    }
                    state = u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ / _u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ 0x1aaf1e;
                    continue;
                case 1754507:
                    // The only exit from run(). Any further execution is arranged by the helpers
                    // this method called.
                    return;
                case 1755367:
                    // The next state is a quotient of statics plus 1748768, the state that tests
                    // countdown.
                    state = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1748768;
                    continue;
                default:
                    continue;
            }
            // Keys left by break are resolved here with the same helper used at the start of
            // run().
            state = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ(stateKey);
        }
    }
}
