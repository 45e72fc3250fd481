/*
 * Scans folders for audio files, chosen by extension, on a new thread for each scan. Each file
 * becomes a Music, named first from its file name and then from its tags where
 * MediaMetadataRetriever can read them. Callers and the scan thread share the scanning and
 * canceled flags: startScan refuses while a scan runs, stopScan makes the walk return at its next
 * check, and the finish reports whether the scan was canceled. The listener hears onScanStarted
 * and onScanFinished, both posted through the EventBus.
 */
package social;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.zenrevik.base.bean.Music;
import event.EventBus;
import share.ShareManager;

/**
 * Scans folders for local songs on a background thread. Tags come from the files; a file without
 * tags is named after the file ("artist - title"). Listeners hear of the scan on the main thread.
 */
public class ShareManagerImpl implements ShareManager {
    /**
     * Compared with the lower-cased end of the file name, so ".MP3" matches too.
     */
    private static final String[] EXTENSIONS = {".mp3", ".flac", ".m4a", ".aac", ".wav", ".ogg", ".ape", ".wma"};
    private static final String UNKNOWN_ARTIST = "未知歌手";

    /**
     * Set by startScan and cleared by the scan thread when the walk ends; volatile so other
     * threads see the change.
     */
    private volatile boolean scanning;
    /**
     * Cleared at each start and set by stopScan; the walk checks it before each file.
     */
    private volatile boolean canceled;

    @Override
    public boolean isScanning() {
        return scanning;
    }

    @Override
    public void stopScan() {
        canceled = true;
    }

    @Override
    public void startScan(final List<String> paths, final boolean recursive, final ScanListener listener, final List<String> excludedPaths) {
        // A start while another scan runs is ignored, and its listener hears nothing.
        if (scanning) {
            return;
        }
        scanning = true;
        canceled = false;
        // The start is posted through the same EventBus as the finish, not called directly.
        post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                listener.onScanStarted();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Music> found = new ArrayList<>();
                // A one-element array, so the recursive scan can count through a shared reference.
                // Each counted file is also added to found, so total and count are always equal.
                final int[] total = {0};
                for (String p : paths) {
                    // Null paths are skipped. A path that can't be listed gives null from
                    // listFiles and adds nothing.
                    if (p != null) {
                        scan(new File(p), recursive, excludedPaths, found, total);
                    }
                }
                // Cleared before the finish is posted, so a listener that starts a new scan from
                // onScanFinished is not refused.
                scanning = false;
                // Read once here, so the listener gets the state from the end of the walk even if
                // stopScan runs before the post is delivered.
                final boolean wasCanceled = canceled;
                post(new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        listener.onScanFinished(wasCanceled, total[0], found.size(), found);
                    }
                });
            }
        }, "local-scan").start();
    }

    @Override
    public Music findByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File f = new File(path);
        // Only an existing file with an audio extension is read, and it is built from disk on each
        // call rather than looked up among earlier scan results.
        return f.isFile() && isAudio(f.getName()) ? toMusic(f) : null;
    }

    private void scan(File dir, boolean recursive, List<String> excludedPaths, List<Music> found, int[] total) {
        File[] files = dir.listFiles();
        // A canceled scan returns before it goes into the folder.
        if (files == null || canceled) {
            return;
        }
        for (File f : files) {
            if (canceled) {
                return;
            }
            // Exclusion compares exact absolute-path strings.
            if (excludedPaths != null && excludedPaths.contains(f.getAbsolutePath())) {
                continue;
            }
            if (f.isDirectory()) {
                // Hidden folders are skipped, and so are all sub-folders when not recursive; the
                // files in the given folder itself are still read.
                if (recursive && !f.isHidden()) {
                    scan(f, true, excludedPaths, found, total);
                }
            } else if (isAudio(f.getName())) {
                total[0]++;
                found.add(toMusic(f));
            }
        }
    }

    private static boolean isAudio(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        for (String ext : EXTENSIONS) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    private static Music toMusic(File f) {
        Music music = new Music();
        music.filePath = f.getAbsolutePath();
        music.localPath = music.filePath;
        music.fileSize = f.length();
        // a file plays from its path (the player takes a song with no id by its url)
        music.url = music.filePath;
        String fileName = f.getName();
        // Every name that reaches here matched an extension, so it contains a dot. For example, "A
        // - B.mp3" gives "A - B".
        music.name = fileName.substring(0, fileName.lastIndexOf('.'));
        // untagged, a file named "artist - title" names both; else the artist is unknown
        int dash = music.name.indexOf(" - ");
        // dash > 0 needs text before the separator. "A - B" gives artist "A" and name "B", while "
        // - B" keeps the whole name with the unknown artist.
        music.artist = dash > 0 ? music.name.substring(0, dash) : UNKNOWN_ARTIST;
        music.name = dash > 0 ? music.name.substring(dash + 3) : music.name;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(music.filePath);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                music.name = title;
            }
            String artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            if (!TextUtils.isEmpty(artist)) {
                music.artist = artist;
            }
            music.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                // Converts the tag's milliseconds to whole seconds: "215400" gives 215. A
                // non-numeric value throws, is caught below, and keeps the tags already read.
                music.duration = (int) (Long.parseLong(duration) / 1000);
            }
        } catch (RuntimeException e) {
            // an unreadable file keeps the name taken from its file name
        } finally {
            try {
                // Release is always tried, and its own failure is swallowed so toMusic still
                // returns the song.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return music;
    }

    private static void post(EventBus.TaskCallback task) {
        EventBus.getInstance().post(task);
    }
}
