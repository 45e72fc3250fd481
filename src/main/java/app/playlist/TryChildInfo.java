package app.playlist;

import androidx.fragment.app.Fragment;

import app.callback3.StateListener;
import navigation.FragmentNavigator;

/**
 * How many songs the page on top shows (0 when it shows none).
 */
public final class TryChildInfo {
    private TryChildInfo() {
    }

    public static int getCurPageSongCount() {
        Fragment top = FragmentNavigator.getTopFragment();
        return top instanceof StateListener ? ((StateListener) top).getCurPageSongCount() : 0;
    }
}
