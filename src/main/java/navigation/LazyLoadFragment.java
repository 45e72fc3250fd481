package navigation;

/** {@link FragmentNavigator}'s going up, under the name that a caller uses. */
public final class LazyLoadFragment {

    private LazyLoadFragment() {
    }

    public static boolean navigateUp() {
        return FragmentNavigator.navigateUp();
    }
}
