package feature;

/**
 * A module with a lifecycle: init when it is first handed out, release when the app shuts down
 * (ManagerRegistry.releaseAll).
 */
public interface BaseUserFeature {
    void init();

    void release();
}
