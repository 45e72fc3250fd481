package cn.zenrevik.mod.playcontrol;

/** A page's play controls (its {@link PlayController}) as a page that follows the theme sees them. */
public interface PlayControlViewHelper {
    void updateTheme(boolean deepMode);
}
