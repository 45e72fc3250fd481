package app.command;

import androidx.fragment.app.Fragment;

/**
 * Skin and audio-focus settings of the shell.
 */
public interface ThemeProvider {
    default void applySkin(Fragment fragment, boolean isPager) {
    }

    /** Whether playback resumes whenever audio focus comes back. */
    default boolean isForcePlayWhenGainFocus() {
        return false;
    }

    static ThemeProvider getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final ThemeProvider INSTANCE = new ThemeProvider() {
        };
    }
}
