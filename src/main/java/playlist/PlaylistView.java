/*
 * Defines what a playlist screen offers: its music list and download tasks, checking, removing,
 * selecting and deleting tasks, and playing a track at a chosen quality.
 */
package playlist;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;

import download.DownloadTask;

import feature.BaseUserFeature;

import java.util.List;

public interface PlaylistView extends BaseUserFeature {
    MusicList getMusicList();

    List<DownloadTask> getItems();

    boolean containsItem(DownloadTask item);

    boolean removeItem(DownloadTask item);

    void setItemSelected(DownloadTask item, boolean selected);

    void playMusic(Music music, MusicQuality musicQuality, boolean fromList);

    /** Deletes a download, finished or not. */
    boolean deleteTask(DownloadTask item);
}
