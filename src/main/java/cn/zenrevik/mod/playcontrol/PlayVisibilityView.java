/*
 * Declares setters for a view's active flag, visibility and mode, plus release.
 */
package cn.zenrevik.mod.playcontrol;

public interface PlayVisibilityView {
    void setActive(boolean active);

    void setVisibility(int visibility);

    void setMode(int mode);

    void release();
}
