package patch;

/**
 * Hook for hot patches, called before anything else runs. This build ships no patches.
 */
public final class Patcher {
    private Patcher() {
    }

    public static void install() {
    }
}
