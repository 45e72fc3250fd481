/*
 * A music-data observer that is handed the StartUpConfig once it has loaded.
 */
package listener;

import cn.zenrevik.base.bean.quku.StartUpConfig;

import listenerbase.MusicDataListener;

public interface StartupConfigListener extends MusicDataListener {
    void onConfigLoaded(StartUpConfig config);
}
