/*
 * A dialog click listener that keeps a reference to an owning D, lets other code read that owner
 * back through a static accessor, and on a click passes the dialog to a helper. Each method runs
 * as a loop over an integer state. Each case does one step and sets the next state, either from a
 * helper call or from arithmetic on shared static counters, until a case returns. _access$0 can
 * yield the owner only after the constructor has passed the state that stores it.
 */
package okio;

import android.content.DialogInterface;

class L implements DialogInterface.OnClickListener {

    /**
     * The owner, written only in the constructor and read only by _ۧۡۡۡ. It stays null on any run
     * of the constructor that skips state 1754407.
     */
    private D this$0;

    // The body is a flattened state machine: each case value is a state,
    // the helper calls compute the next one.
    L(D owner) {
        // Holds the string fetched in state 1751527 so that state 1750783 can print it. If
        // printing comes first, null is printed.
        String s = null;
        // The starting state comes from a helper call rather than a literal, so which case runs
        // first is decided at run time.
        int _pn = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e7\u06e0\u06e0");
        while (true) {
            switch (_pn) {
                case 1746874:
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() >= 0) {
                        if (_u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0) {
                            u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 87;
                            _pn = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e0\u06e6\u06e1");
                            continue;
                        }
                        _pn = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e4\u06e0\u06e3");
                        continue;
                    }
                    break;
                case 1747867:
                    // The constructor has no other return, so it finishes only once some step
                    // yields 1747867.
                    return;
                case 1750783:
                    // Prints to standard output whatever s holds at this point.
                    System.out.println(s);
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        _pn = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e7\u06e0\u06e0");
                        continue;
                    }
                    _pn = _u6e3u6e2u6e3u6e4._ۣۢۡۢ ^ _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xffe557d3;
                    continue;
                case 1751527:
                    s = _u6e8u6e3u6e2u6e2._ۣۢۡۤ("pXm7wMjvNIgz");
                    _pn = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ ^ 0xffffda30) >= 0
                            ? u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e6\u06e1\u06e0")
                            : _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ / u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + 1750794;
                    continue;
                case 1753477:
                    break;
                case 1754407:
                    // Storing the owner here is what later lets _ۧۡۡۡ return it.
                    this.this$0 = owner;
                    if (u6e6u6e0u6e4u6e6._۟ۡۥۣۢ() >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ();
                        _pn = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e4\u06e0\u06e3");
                        continue;
                    }
                    _pn = _u6e3u6e2u6e3u6e4._ۣۢۡۢ * u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ ^ 0x1af2ae;
                    continue;
                case 1754592:
                    _pn = _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0 ? u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e8\u06e0\u06e5")
                            : (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | _u6e1u6e0u6e4u6e1._ۣۥۦ۠) ^ 0xffe53a98;
                    continue;
                default:
                    continue;
            }
            // Cases that break rejoin here: 1746874 when its first check is negative, and 1753477
            // always. This tail picks the next state from the static counters and writes 17 into
            // u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ on one branch.
            if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ % (_u6e3u6e2u6e3u6e4._ۣۢۡۢ | 0xf6f) <= 0) {
                u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ = 17;
                _pn = _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e8\u06df");
                continue;
            }
            _pn = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * _u6e3u6e2u6e3u6e4._ۣۢۡۢ + 2004871;
        }
    }

    /**
     * Static accessor that lets code outside L read the owner. It forwards the listener to _ۧۡۡۡ,
     * which takes a plain Object.
     */
    static D _access$0(L listener) {
        return _ۧۡۡۡ(listener);
    }

    /**
     * Returns the owner of the L it is given. The cast in state 1751741 throws ClassCastException
     * for any other type, and NullPointerException for null, whenever that state is reached.
     */
    public static D _ۧۡۡۡ(Object listener) {
        int _pn = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e7\u06e1\u06e2");
        D owner = null;
        // The result holder: state 1751530 copies owner into it, state 1752741 resets it to null,
        // and state 1753544 returns whatever it holds last.
        D _r0 = null;
        while (true) {
            String s;
            switch (_pn) {
                case 1746816:
                    if (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ <= 0) {
                        break;
                    }
                    _pn = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e5\u06e8\u06e8");
                    continue;
                case 1747804:
                    if (_u6e3u6e2u6e3u6e4._ۣۢۡۢ + u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ % 1187 >= 0) {
                        _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                        s = "\u06e7\u06e6\u06e8";
                        _pn = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(s);
                        continue;
                    }
                    _pn = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e3\u06e1\u06e0");
                    continue;
                case 1749603:
                case 1750594:
                    {
                        String s1;
                        if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ / (_u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * 2962) != 0) {
                            _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠();
                            s1 = "\u06e6\u06e1\u06e1";
                        } else {
                            s1 = "\u06e6\u06e3\u06e5";
                        }
                        _pn = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠(s1);
                        continue;
                    }
                case 1751530:
                    if (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ >= 0) {
                        _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ = 76;
                        _pn = _u6e1u6e0u6e4u6e1._ۣ۟ۡۦ۠("\u06e2\u06e0\u06e1");
                        _r0 = owner;
                        continue;
                    }
                    _r0 = owner;
                    break;
                case 1751741:
                    {
                        // Reads the private field straight off the cast listener. owner keeps this
                        // value until state 1751530 copies it into the result.
                        owner = ((L) listener).this$0;
                        String s1;
                        if ((_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ (_u6e1u6e0u6e4u6e1._ۣۥۦ۠ | 0xffffeb50)) <= 0) {
                            _u6e1u6e0u6e4u6e1._ۧ۟ۥۧ();
                            s1 = "\u06e0\u06e4\u06e0";
                        } else {
                            s1 = "\u06e4\u06e0\u06e6";
                        }
                        _pn = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(s1);
                        continue;
                    }
                case 1752741:
                    if (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ % -3815 >= 0) {
                        _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ = 37;
                        _pn = _u6e8u6e3u6e2u6e2._ۣۣ۟۠ۡ("\u06e5\u06e8\u06e8");
                        _r0 = null;
                        continue;
                    }
                    s = "\u06e0\u06e4\u06e0";
                    _r0 = null;
                    _pn = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ(s);
                    continue;
                case 1753544:
                    return _r0;
                case 1754440:
                    // When the helper result is not negative there is no continue here, so control
                    // falls through into case 1754437 and computes the next state there.
                    if (_u6e8u6e3u6e2u6e2._۟ۨۤۥ() < 0) {
                        _pn = _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ >= 0 ? _u6dfu6dfu6e6u6e5u6e5.ۦۢ۟ۨ("\u06e7\u06e1\u06df")
                                : (u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ | _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ) + 1751746;
                        continue;
                    }
                case 1754437:
                    _pn = (_u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ _u6e1u6e0u6e4u6e1._ۣۥۦ۠) + 1747794;
                    continue;
                case 1754601:
                    _pn = _u6e8u6e3u6e2u6e2._۟ۧۢۦۤ * _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ ^ 0xffe5b11e;
                    continue;
                default:
                    continue;
            }
            // Cases that break rejoin here with a fixed next state: 1746816 when its counter is
            // not positive, and 1751530 when its counter is negative.
            _pn = _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e6\u06e3\u06e5");
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The click handler runs the same state-loop pattern, with its own starting state taken
        // from a helper.
        int _pn = u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e0\u06e2");
        while (true) {
            switch (_pn) {
                case 56322:
                    // The dialog is the only argument forwarded. After this call the next state
                    // depends on another helper's sign, and the method ends only on reaching state
                    // 1750658.
                    _u6dfu6dfu6e6u6e5u6e5._۟ۦۦۥۢ(dialog);
                    _pn = _u6e3u6e2u6e3u6e4._۟ۡۢ۟۠() <= 0 ? _u6e3u6e2u6e3u6e4._۟۟ۦ۟ۨ("\u06e6\u06e5\u06e8")
                            : _u6dfu6dfu6e6u6e5u6e5._۟ۧۥۡ + _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 1749810;
                    continue;
                case 1750658:
                    return;
                case 1753609:
                    _pn = _u6dfu6dfu6e6u6e5u6e5._۠۠ۨۡ() >= 0 ? u6e6u6e0u6e4u6e6._ۣۨۤۧ("\u06e5\u06df\u06e8")
                            : u6e6u6e0u6e4u6e6._۟ۥۡ۠۟ + _u6e1u6e0u6e4u6e1._ۣۥۦ۠ + 55403;
                    continue;
                default:
                    continue;
            }
        }
    }
}
