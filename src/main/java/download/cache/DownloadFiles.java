/*
 * Locates and maintains downloaded audio and dat files and the small info files kept beside them.
 * createInfoFile names an info file from the target name with its extension removed, then a
 * progress number and "info". writeInfoFile fills it with two ints: the DownloadType ordinal, then
 * a progress value. findInfoFile finds such a file by a glob in the target's directory;
 * readInfoValue reads the second int from its content, while getInfoValue takes the number from
 * its name. The audio and dat lookups build a tingshu.album.chapter.br name and search the primary
 * directory, and audio also searches a per-album fallback directory.
 */
package download.cache;

import android.text.TextUtils;

import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.PathConfig;
import cn.zenrevik.base.util.StreamUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.changtingkit.core.play.download.DownloadType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadFiles {

    /**
     * Both directories come from PathConfig by the keys 16 and 19; the fallback path has the album
     * id and a separator appended directly to it.
     */
    private static final String primaryDir = PathConfig.getPath(16);
    private static final String fallbackDir = PathConfig.getPath(19);

    static {
        new DownloadFiles();
    }

    private DownloadFiles() {
    }

    public static boolean replaceFile(String from, String to) {
        // The info file is deleted before the same-path check, so even when from equals to, the
        // progress record is gone and true is returned without a move.
        deleteInfo(from);
        if (from.equals(to))
            return true;

        return FileUtils2.moveFile(from, to, true);
    }

    public static void writeInfo(File f, DownloadType e, int progress) {
        writeInfoFile(f, e, progress);
    }

    public static void deleteInfo(String path) {
        File f = findInfoFile(path);
        if (f != null)
            f.delete();
    }

    /**
     * get the info file of an audio|dat path
     *
     * @param path the audio|dat path
     * @return the file
     */
    public static File findInfoFile(String path) {
        if (TextUtils.isEmpty(path))
            return null;

        // When several info files match, only the first one returned by findFiles is used.
        File[] files = FileUtils2.findFiles(FileUtils2.getParentPath(path),
                FileUtils2.getFileName(path) + ".*.info");

        File file = null;
        if (files != null && files.length > 0) {
            // If the path fails isInfoNameValid, the first match is deleted and null is returned,
            // so callers see no info file at all.
            if (!FileUtils2.isInfoNameValid(path)) {
                file = files[0];
                file.delete();
                file = null;
            } else {
                file = files[0];
            }
        }

        return file;
    }

    public static boolean isAudioName(String name) {
        return name == null ? false : name.endsWith("audio");
    }

    public static boolean isDatName(String name) {
        return name == null ? false : name.endsWith("dat");
    }

    /**
     * file name pattern: tingshu.[albumId].[chapterId].[br].audio, any br when it is empty
     *
     * @param albumId album id
     * @param chapterId chapter id
     * @param br bitrate part of the name
     * @return the path of the first matching file, or null
     */
    public static String findAudioPath(long albumId, long chapterId, String br) {
        final StringBuilder sb = new StringBuilder();
        sb.append("tingshu").append(".").append(albumId).append(".").append(chapterId);
        // An empty br becomes a wildcard: album 5, chapter 9 gives tingshu.5.9.*.audio, while br
        // "128" gives tingshu.5.9.128.audio.
        if (TextUtils.isEmpty(br))
            sb.append(".").append("*").append(".");
        else
            sb.append(".").append(br).append(".");

        sb.append("audio");

        File[] files = FileUtils2.findFiles(primaryDir, sb.toString());

        if (files != null && files.length > 0)
            return files[0].getPath();

        // Only audio has this second search, in the album's own folder under the fallback
        // directory.
        files = FileUtils2.findFiles(fallbackDir + albumId + File.separator, sb.toString());
        if (files != null && files.length > 0)
            return files[0].getPath();

        return null;
    }

    public static String findDatPath(long albumId, long chapterId, String br) {
        final StringBuilder sb = new StringBuilder();
        sb.append("tingshu").append(".").append(albumId).append(".").append(chapterId);
        if (TextUtils.isEmpty(br))
            sb.append(".").append("*").append(".");
        else
            sb.append(".").append(br).append(".");

        sb.append("dat");

        // Dat files are searched for in the primary directory alone.
        File[] files = FileUtils2.findFiles(primaryDir, sb.toString());

        if (files != null && files.length > 0) {
            return files[0].getPath();
        }

        return null;
    }

    /**
     * IOException is caught and ignored, and the stream is closed in finally whether or not the
     * writes succeed; a null status throws NullPointerException, which this catch does not take.
     */
    private static void writeInfoFile(File f, DownloadType status, int progress) {
        if (f == null)
            return;

        try {
            FileOutputStream fin = new FileOutputStream(f);
            try {
                StreamUtils.writeInt(fin, status.ordinal());
                StreamUtils.writeInt(fin, progress);
            } finally {
                fin.close();
            }
        } catch (IOException e) {
        }
    }

    public static int readInfoValue(File f) {
        int i = 0;
        if (f == null || !f.exists()) {
            return i;
        }

        try {
            final FileInputStream in = new FileInputStream(f);
            try {
                // The first int, the status ordinal, is read and discarded; only the progress is
                // kept.
                StreamUtils.readInt(in);
                i = (int)StreamUtils.readInt(in);
            } finally {
                in.close();
            }
        } catch (final Exception ignored) {
        }

        // A missing file, a read error and a negative progress all give 0.
        if (i < 0) {
            i = 0;
        }

        return i;
    }


    public static File createInfoFile(String targetName, DownloadType e, int progress) {
        // The name is removeExtension(targetName) followed by ".", the progress and ".info", so
        // the progress number becomes part of the file name.
        StringBuilder sb = new StringBuilder(FileUtils2.removeExtension(targetName));
        sb.append(".").append(progress).append(".").append("info");

        File f = new File(sb.toString());
        // The progress goes only into the name; the file's content is written with 0 as its
        // progress.
        writeInfoFile(f, e, 0);
        return f;
    }


    public static int getInfoValue(String path) {
        int i = 0;
        File f = DownloadFiles.findInfoFile(path);
        if (f != null) {
            // Dropping the .info extension and then taking the extension of what is left gives the
            // progress part, so a name ending .40.info gives 40; a part that is not numeric gives
            // 0.
            String progress =
                    FileUtils2.getExtension(FileUtils2.removeExtension(f.getName()));

            if (!TextUtils.isEmpty(progress)) {
                i = StringUtils.parseIntOrDefault(progress, 0);
            }
        }

        return i;
    }
}
