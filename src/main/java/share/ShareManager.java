package share;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.util.ExcludedPaths;

/** Finds the songs stored on the device (the local music scan). */
public interface ShareManager {

    /** Told on the main thread when a scan starts, as it goes, and when it ends. */
    interface ScanListener {
        void onScanStarted();

        void onScanProgress(boolean canceled, int total, int count, ArrayList<Music> musics);

        void onScanFinished(boolean canceled, int total, int count, ArrayList<Music> musics);
    }

    boolean isScanning();

    void stopScan();

    /** Scans the folders (and, when {@code recursive}, their sub-folders), skipping the excluded ones. */
    void startScan(List<String> paths, boolean recursive, ScanListener listener, List<String> excludedPaths);

    /** Scans the folders, skipping the app's own folders ({@link ExcludedPaths}). */
    default void startScan(List<String> paths, boolean recursive, ScanListener listener) {
        startScan(paths, recursive, listener, ExcludedPaths.getExcludedPaths());
    }

    /** The song of a file found by a scan, or null. */
    Music findByPath(String path);
}
