package cn.zenrevik.kwmusiccar.util;

/**
 * Decides whether PlayController keeps out an audio focus change (true: the change is ignored).
 */
public interface FocusGuard {
    boolean isAllowed(int focusChange);
}
