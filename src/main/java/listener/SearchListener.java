/*
 * An observer for searches: a keyword search starting, a single Music result, and a keyword being
 * reported.
 */
package listener;

import cn.zenrevik.base.bean.Music;

import listenerbase.MusicDataListener;

/**
 * Handles search functionality events
 */
public interface SearchListener extends MusicDataListener {
    void onSearchStart(String keyword);
    void onSearchResult(Music music);
    void onSearchKeyword(String keyword);
}
