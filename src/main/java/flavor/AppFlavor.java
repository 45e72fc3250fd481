package flavor;

/**
 * Which product this build is: 0 the car music app, 1 the children's app, 2 both.
 */
public final class AppFlavor {
    public static int type = 0;

    private AppFlavor() {
    }
}
