package cn.zenrevik.kwmusiccar.ui.dialog;

/**
 * The sign-in screen's state shared across the app: whether it is showing, and how the user
 * signs in (1 account and password, 2 phone and SMS code).
 */
public final class LoginState {
    public static boolean isShowing = false;
    public static int currentLoginType = 0;

    private LoginState() {
    }
}
