package cn.zenrevik.mod.playcontrol;

/** A page's play controls (its {@link PlayController}) as a page that lets them go sees them. */
public interface PlayerObserver {
    void onRelease();

    default void release() {
        onRelease();
    }
}
