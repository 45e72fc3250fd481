/*
 * Tracks which song files are on disk for a resource id (rid) and at what bitrate, using two
 * sources. The first is a static map rebuilt from a content-provider table by reloadDownloadItems.
 * The second is file-name patterns in the cache directories, which carry the rid and bitrate.
 * Writes to the table reload the map and notify a provider URI; each process kind notifies the URI
 * that the other kind observes, as wired in init. init must run first: it sets the handler that
 * deleteCacheFile and deleteTempFile post to, and without it those calls only log a warning. Other
 * helpers manage ".info" sidecar files, rewrite media tags and encrypt files through native code.
 */
package cn.zenrevik.unkeep.service.downloader;

import cache.CacheContentObserver;
import playcache.CacheLoggerHolder;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import app.manager.ServiceHub;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;
import cn.zenrevik.base.natives.MediaFormat;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.KwmFileChecker;
import cn.zenrevik.base.util.TagTextUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.p2p.FileServerJNI;
import cn.zenrevik.service.DownloadProxy.DownType;
import cn.zenrevik.base.bean.UserInfo;
import download.CacheTaskInfo;
import download.MusicQualityHelper;
import provider.KuwoProviderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import event.EventBus;
import threading.ThreadMessageHandler;

public final class DownloadCacheManager {

    /**
     * Set only by init; while it is null, deleteCacheFile and deleteTempFile return without
     * deleting anything.
     */
    private static ThreadMessageHandler threadMessageHandler;
    /**
     * Created on the first init call only, so later init calls reload the map but never register a
     * second observer.
     */
    private static CacheContentObserver contentObserver;
    private static final String[] projection =
            new String[]{"", "", ""};

    /**
     * Notified by the main process in notifyCacheChanged and observed by the other processes in
     * init.
     */
    private static Uri songUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
            "kwhd_downpathmusicfiles");
    /**
     * Notified by the non-main processes and observed by the main process, the mirror of songUri.
     */
    private static Uri remoteSongUri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
            "kwhd_downpathmusicfiles_remote");

    /**
     * Maps a rid to its downloaded files. Each list keeps the row order of the "bitrate desc"
     * query, so the lookup loops meet higher bitrates first. Replaced wholesale by
     * reloadDownloadItems, which clears it before the query.
     */
    private static final Map<Long, List<DownloadSongInfo>> downloadItems = new HashMap<>();

    static {
        // The only construction allowed by the private constructor; the instance is not kept, and
        // every member is static.
        new DownloadCacheManager();
    }

    private DownloadCacheManager() {
    }

    /**
     * Stores the handler and fills the map before the observer exists. A main process observes
     * remoteSongUri and any other process observes songUri, the reverse of the URIs
     * notifyCacheChanged sends to.
     */
    public static void init(ThreadMessageHandler threadMessageHandler) {
        KwLog.logInfo("DownCacheMgr", "init: " + threadMessageHandler);
        DownloadCacheManager.threadMessageHandler = threadMessageHandler;
        reloadDownloadItems();
        if (contentObserver == null) {
            contentObserver = new CacheContentObserver(App.getMainHandler());
            if (App.getInstance().isMainProcess()) {
                KwLog.logInfo("DownCacheMgr", " registerContentObserver " + remoteSongUri);
                KuwoProviderUtils.INSTANCE.registerObserver(remoteSongUri, true, contentObserver);
            } else {
                KwLog.logInfo("DownCacheMgr", " registerContentObserver " + songUri);
                KuwoProviderUtils.INSTANCE.registerObserver(songUri, true, contentObserver);
            }
        }
    }

    /**
     * True when either suffix check matches; null gives false, because both helpers check for
     * null.
     */
    public static boolean isCacheFile(String pathName) {
        return isSongFile(pathName) || isOtherCacheFile(pathName);
    }

    /**
     * A plain suffix test on the string; the file itself is not checked.
     */
    public static boolean isSongFile(String pathName) {
        return pathName != null && pathName.endsWith("song");
    }

    public static boolean isOtherCacheFile(String pathName) {
        return pathName != null && pathName.endsWith("");
    }

    /**
     * Deletes the info file found for path1 before anything else. It returns true at once when the
     * strings are equal; otherwise it moves path1 to path2 and returns the move result. Null for
     * either argument gives false with no side effect.
     */
    public static boolean isSamePath(String path1, String path2) {
        if (path1 != null && path2 != null) {
            deleteInfoFile(path1);
            if (path1.equals(path2)) {
                return true;
            }
            return FileUtils2.moveFile(path1, path2, true);
        }
        return false;
    }

    /**
     * Same steps as isSamePath, except that path1 is copied to path2 instead of moved, so the
     * source file stays (its info file is still deleted).
     */
    public static boolean isSamePathIgnoreCase(String path1, String path2) {
        if (path1 != null && path2 != null) {
            deleteInfoFile(path1);
            if (path1.equals(path2)) {
                return true;
            }
            return FileUtils2.copyFile(path1, path2, true);
        }
        return false;
    }

    /**
     * Picks the URI by process kind so that observers registered in the other kind of process, per
     * init, receive the change.
     */
    private static void notifyCacheChanged() {
        if (App.getInstance().isMainProcess()) {
            KwLog.logInfo("DownCacheMgr", " notifyChange " + songUri);
            App.getApplication().getContentResolver().notifyChange(songUri, null);
        } else {
            KwLog.logInfo("DownCacheMgr", " notifyChange " + remoteSongUri);
            App.getApplication().getContentResolver().notifyChange(remoteSongUri, null);
        }
    }

    /**
     * Deletes the provider rows matching the rid. The in-memory map and observers are refreshed
     * only when at least one row was removed. Any exception is swallowed, so a caller cannot tell
     * a failure from a rid that had no rows.
     */
    public static void removeBitrateInfo(long rid) {
        LogHelper.error("DownCacheMgr", "removeDownloadSongBitrateInfo: " + rid);
        try {
            Uri uri =
                    Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles");
            long deleteCount = KuwoProviderUtils.INSTANCE.deleteFromProvider(uri, "",
                    new String[]{String.valueOf(rid)});
            if (deleteCount > 0L) {
                reloadDownloadItems();
                notifyCacheChanged();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Writes the down type and bitrate into the given file, replacing its contents; a null file is
     * ignored.
     */
    public static void saveInfoFile(File cacheFile, DownType downType, int bitrate) {
        writeInfoFile(cacheFile, downType, bitrate);
    }

    /**
     * Records a finished download. Paths inside the cache directory are never inserted, so cached
     * plays never enter the map. A null insert result skips the reload and notification, and
     * exceptions are swallowed.
     */
    public static void saveDownloadSongBitrate(long rid, int bitrate, String path) {
        LogHelper.error("DownCacheMgr",
                "saveDownloadSongBitrate rid:" + rid + ",bitrate:" + bitrate + ",path:" + path);
        try {
            ContentValues values = new ContentValues();
            values.put("", Long.valueOf(rid));
            values.put("bitrate", bitrate);
            values.put("file", path);
            if (!FileUtils2.isCacheDirPath(path)) {
                Uri uri = KuwoProviderUtils.INSTANCE.insertRecord(
                        Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "kwhd_downpathmusicfiles"),
                        values);
                if (uri != null) {
                    reloadDownloadItems();
                    notifyCacheChanged();
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Layout is two ints from IoUtils.writeInt: the DownType ordinal first, then the bitrate;
     * readInfoBitrate skips the first and returns the second. An IOException is ignored, so the
     * file may be missing or shorter than two ints.
     */
    private static void writeInfoFile(File infoFile, DownType downType, int bitrate) {
        if (infoFile == null) {
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(infoFile);
            try {
                IoUtils.writeInt(fos, downType.ordinal());
                IoUtils.writeInt(fos, bitrate);
            } finally {
                fos.close();
            }
        } catch (IOException e) {

        }
    }

    /**
     * Returns true whenever the file opens, even if no tag changed. It returns false when
     * MediaFormat is not loaded, the file is a kwm file, the extension is not one of the listed
     * ones, item is null, name, artist and album are all empty, or open fails. A field is
     * rewritten only when the stored tag is empty, judged garbled, or changed by fixEncoding. If
     * fixEncoding returns a readable tag unchanged, that tag stays even when the item's value
     * differs.
     */
    public static boolean updateMediaTags(String pathName, Music item) {
        boolean bLoaded = MediaFormat.isLoad();
        boolean bUpdate = false;

        // Kwm files skip tag editing entirely and fall through to return false.
        if (bLoaded && !KwmFileChecker.isKwmFile(pathName)) {

            String strFmt = pathName;
            strFmt = FileUtils2.getFileExt(strFmt);

            if (!"".equalsIgnoreCase(strFmt)
                    && !"".equalsIgnoreCase(strFmt)
                    && !"flac".equalsIgnoreCase(strFmt)
                    && !"".equalsIgnoreCase(strFmt)
                    && !"".equalsIgnoreCase(strFmt)
                    && !"song".equalsIgnoreCase(strFmt)) {
                return false;
            }

            // Checked after the extension test, so an unsupported extension returns false before
            // item is looked at.
            if (item == null) {
                return false;
            }

            if (TextUtils.isEmpty(item.name) && TextUtils.isEmpty(item.artist)
                    && TextUtils.isEmpty(item.album)) {
                return false;
            }

            MediaFormat mediaFmt = new MediaFormat();
            boolean bSucc = mediaFmt.open(pathName);
            if (bSucc) {
                if (!TextUtils.isEmpty(item.name)) {
                    // The fixed-up text is compared below with a fresh mediaFmt.title() call,
                    // which detects whether fixEncoding altered the raw tag.
                    String tagText = mediaFmt.title();
                    if (!TextUtils.isEmpty(tagText)) {
                        tagText = TagTextUtils.fixEncoding(tagText);
                        if (TagTextUtils.isGarbled(tagText)) {
                            // A garbled tag counts as empty, which forces the rewrite below.
                            tagText = null;
                        }

                    }

                    if (TextUtils.isEmpty(tagText)
                            || "".equals(tagText)
                            || !tagText.equals(mediaFmt.title())) {
                        try {
                            // Encodes with the platform default charset and decodes as UTF-8; on
                            // Android the default is UTF-8, so the string passes through
                            // unchanged.
                            String utfString =
                                    new String(item.name.getBytes(), "UTF-8");
                            bUpdate = true;
                            mediaFmt.setTitle(utfString);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

                // Reused for the album below; nothing carries over, because it is reassigned from
                // mediaFmt.album() before use.
                String strArtist;
                if (!TextUtils.isEmpty(item.artist)) {
                    strArtist = mediaFmt.artist();
                    if (!TextUtils.isEmpty(strArtist)) {
                        strArtist = TagTextUtils.fixEncoding(strArtist);
                        if (TagTextUtils.isGarbled(strArtist)) {
                            strArtist = null;
                        }
                    }

                    if (TextUtils.isEmpty(strArtist)
                            || "".equals(strArtist)
                            || !strArtist.equals(mediaFmt.artist())) {
                        try {
                            String utfString =
                                    new String(item.artist.getBytes(), "UTF-8");
                            bUpdate = true;
                            mediaFmt.setArtist(utfString);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

                if (!TextUtils.isEmpty(item.album)) {
                    strArtist = mediaFmt.album();
                    if (!TextUtils.isEmpty(strArtist)) {
                        strArtist = TagTextUtils.fixEncoding(strArtist);
                        if (TagTextUtils.isGarbled(strArtist)) {
                            strArtist = null;
                        }
                    }

                    if (TextUtils.isEmpty(strArtist)
                            || "".equals(strArtist)
                            || !strArtist.equals(mediaFmt.album())) {
                        try {
                            String utfString =
                                    new String(item.album.getBytes(), "UTF-8");
                            bUpdate = true;
                            mediaFmt.setAlbum(utfString);
                        } catch (UnsupportedEncodingException e) {
                        }
                    }
                }

                // save is called only when at least one setter ran; close runs on every successful
                // open, whether or not anything was saved.
                if (bUpdate) {
                    KwLog.logWarn(
                            "DownCacheMgr",
                            "setMediaInfo : "
                                    + item.name
                                    + "--"
                                    + item.artist
                                    + "--"
                                    + item.album
                                    + "--"
                                    + pathName);
                    mediaFmt.save();
                }

                mediaFmt.close();
                return true;
            }
        }

        return false;
    }

    /**
     * The map is cleared first, so a null cursor, missing columns or an exception leave it empty
     * rather than stale. Rows are appended per rid in the provider's "bitrate desc" order, which
     * the lookup methods rely on to return the highest qualifying bitrate first. The cursor is
     * closed in finally on every path after the query returns.
     */
    public static void reloadDownloadItems() {
        downloadItems.clear();
        KwLog.logDebug("DownCacheMgr", "updateDownloadItems start ");

        try {
            Cursor cursor =
                    App.getApplication()
                            .getContentResolver()
                            .query(
                                    Uri.withAppendedPath(
                                            KuwoContentProvider.getBaseUri(),
                                            "kwhd_downpathmusicfiles"),
                                    projection,
                                    null,
                                    null,
                                    "bitrate desc");
            if (cursor == null) {
                KwLog.logError("DownCacheMgr", "updateDownloadItems Database query returned null cursor");
                return;
            }

            try {
                int iFileIndex = cursor.getColumnIndex("");
                int iBitrateIndex = cursor.getColumnIndex("bitrate");
                int iPathIndex = cursor.getColumnIndex("file");
                // All three columns must exist; if any is missing the map stays empty and the
                // method returns early.
                if (iFileIndex != -1 && iBitrateIndex != -1 && iPathIndex != -1) {
                    while (cursor.moveToNext()) {
                        long rid = cursor.getLong(iFileIndex);
                        int bitrate = cursor.getInt(iBitrateIndex);
                        String path = cursor.getString(iPathIndex);
                        DownloadSongInfo songInfo = new DownloadSongInfo();
                        songInfo.path = path;
                        songInfo.bitrate = bitrate;
                        // The list is put back on every row; this is harmless for an existing list
                        // and needed for a new one.
                        List<DownloadSongInfo> downloadSongInfos = downloadItems.get(rid);
                        if (downloadSongInfos == null) {
                            downloadSongInfos = new ArrayList<>();
                        }

                        downloadSongInfos.add(songInfo);
                        downloadItems.put(rid, downloadSongInfos);
                        KwLog.logDebug(
                                "DownCacheMgr",
                                StringUtils.format(
                                        "updateDownloadItems downloadedItems"
                                                + " put rid:%s bitrate:%s path:%s",
                                        rid, bitrate, songInfo));
                    }
                } else {
                    KwLog.logError("DownCacheMgr", "updateDownloadItems Missing required column(s) in query result");
                    return;
                }
            } catch (Exception e) {
                KwLog.logErrorWithThrowable("DownCacheMgr", " m:setDataSource ", e);
            } finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        KwLog.logDebug("DownCacheMgr", "updateDownloadItems end ");
    }

    /**
     * Returns the bitrate of the first listed entry that is at least the requested one and whose
     * file is valid, otherwise 0. Example: entries 320 (file deleted) and 128 (valid). A request
     * for 128 skips 320 and returns 128; a request for 192 returns 0.
     */
    public static int checkDownloadBitrate(long rid, int bitrate) {
        try {
            List<DownloadSongInfo> downloadSongInfos = downloadItems.get(rid);
            if (downloadSongInfos != null && downloadSongInfos.size() > 0) {
                for (int i = 0; i < downloadSongInfos.size(); ++i) {
                    DownloadSongInfo item = downloadSongInfos.get(i);
                    if (item.bitrate >= bitrate && FileUtils2.isValidFile(item.path)) {
                        return item.bitrate;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("DownCacheMgr", "" + e);
        }

        LogHelper.error("DownCacheMgr", "checkDownloadSongBitrate end ");
        return 0;
    }

    /**
     * Deletes the old path's info file, then clears newPath so the rename cannot collide with an
     * existing file. Equal strings return true without touching the file.
     */
    public static boolean moveFile(String oldPath, String newPath) {
        if (oldPath != null && newPath != null) {
            deleteInfoFile(oldPath);
            if (oldPath.equals(newPath)) {
                return true;
            } else {
                FileUtils2.deleteFile(newPath);
                return FileUtils2.renameFile(oldPath, newPath);
            }
        }
        return false;
    }

    /**
     * The bitrate is placed in the file name, so for example a base of "/d/x" with bitrate 320
     * gives "/d/x.320.info". The body is written with bitrate 0, so getBitrateFromFile (name) and
     * readInfoBitrate (body) return different values for files made here.
     */
    public static File createInfoFile(String path, DownType downType, int bitrate) {
        StringBuilder sb = new StringBuilder(FileUtils2.removeExt(path))
                .append(".")
                .append(bitrate)
                .append(".")
                .append("info");
        File infoFile = new File(sb.toString());
        writeInfoFile(infoFile, downType, 0);
        return infoFile;
    }

    /**
     * Posts the deletion to the handler thread and returns at once. Song files are deleted alone;
     * other cache files also lose their info file. A missing handler only logs a warning.
     */
    public static void deleteCacheFile(final String pathName) {
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        if (threadMessageHandler == null) {
            KwLog.logWarn("DownCacheMgr", "deleteCacheFile threadMessageHandler is null");
            return;
        }

        Handler handler = threadMessageHandler.getHandler();
        if (handler == null) {
            KwLog.logWarn("DownCacheMgr", "deleteCacheFile handler is null");
            return;
        }

        KwLog.logWarn("DownCacheMgr", "deleteCacheFile asyncRunTargetHandler");
        EventBus.getInstance().asyncRunTargetHandler(handler,
                new EventBus.TaskCallback() {
                    @Override
                    public void call() {
                        if (DownloadCacheManager.isSongFile(pathName)) {
                            FileUtils2.deleteFile(pathName);
                        } else if (DownloadCacheManager.isOtherCacheFile(
                                pathName)) {
                            deleteInfoFile(pathName);
                            FileUtils2.deleteFile(pathName);
                        }
                    }
                });
    }

    /**
     * Deletes only the single info file that findInfoFile returns, and nothing when it returns
     * null.
     */
    public static void deleteInfoFile(String pathName) {
        File infoFile = findInfoFile(pathName);
        if (infoFile != null) {
            infoFile.delete();
        }
    }

    /**
     * Removes the info file and the file itself on the handler thread, using syncRunTargetHandler
     * where deleteCacheFile uses the async variant. Without init it only logs and returns.
     */
    public static void deleteTempFile(final String pathName) {
        ThreadMessageHandler threadMessageHandler = getThreadMessageHandler();
        if (threadMessageHandler == null) {
            KwLog.logWarn("DownCacheMgr", "deleteTempFile threadMessageHandler is null");
            return;
        }

        Handler handler = threadMessageHandler.getHandler();
        if (handler == null) {
            KwLog.logWarn("DownCacheMgr", "deleteTempFile handler is null");
            return;
        }

        KwLog.logWarn("DownCacheMgr", "deleteTempFile syncRunTargetHandler");
        EventBus.getInstance().syncRunTargetHandler(handler, new EventBus.TaskCallback() {
            @Override
            public void call() {
                deleteInfoFile(pathName);
                FileUtils2.deleteFile(pathName);
            }
        });
    }

    /**
     * Kwm files are only renamed to target, since they are not encrypted again. For other files
     * the native Encrypt call gets flag 2 when the quality is high and 1 otherwise. music and user
     * are dereferenced on that path, so they must be non-null. Returns false for an empty path, a
     * missing source or a null target; otherwise it returns the rename or encrypt result.
     */
    public static boolean encryptMusicFile(
            final String path,
            final String target,
            final UserInfo user,
            final String rid,
            Music music,
            int quality) {
        KwLog.logInfo("DownCacheMgr", StringUtils.format("encryptMusicFile path:%s target:%s", path,
                target));
        if (TextUtils.isEmpty(path)) {
            KwLog.logWarn("DownCacheMgr", "encryptMusicFile path is null or empty");
            return false;
        } else {
            File fPath = new File(path);
            if (!fPath.exists()) {
                KwLog.logInfo("DownCacheMgr", "encryptMusicFile path no exists return false");
                return false;
            } else if (target == null) {
                KwLog.logWarn("DownCacheMgr", "encryptMusicFile target is null");
                return false;
            } else {
                boolean isHQ = MusicQuality.isHighQuality(quality);
                boolean flag;
                File fTarget = new File(target);
                // File.equals compares abstract path names, so two different spellings of the same
                // file count as different and take the separate-target branch.
                boolean isequal = fPath.equals(fTarget);
                if (KwmFileChecker.isKwmFile(path)) {
                    if (isequal) {
                        KwLog.logInfo("DownCacheMgr", "path equals with target and is kwm file. return true");
                        return true;
                    }

                    flag = FileUtils2.renameFile(path, target);
                    KwLog.logInfo("DownCacheMgr", "file is kwm format, move to " + target);
                    return flag;
                } else {
                    // A different target that already exists is deleted before encrypting, so a
                    // failed encrypt leaves no target at all.
                    if (fTarget.exists() && !isequal) {
                        KwLog.logInfo("DownCacheMgr", "target exists，delete");
                        fTarget.delete();
                    }

                    flag = false;
                    String strTempFile;
                    if (isequal) {
                        // Encrypting in place goes through a ".temp" sibling that is then moved
                        // over the source. The move result is only logged, so flag can be true
                        // even if the move failed.
                        strTempFile = path + ".temp";
                        KwLog.logInfo("DownCacheMgr", "path equals with target,encrypt to temp path: "
                                + strTempFile);
                        flag = FileServerJNI.Encrypt(
                                path,
                                strTempFile,
                                music.rid,
                                user.uid,
                                user.sid,
                                rid,
                                0,
                                isHQ ? 2 : 1);
                        if (flag) {
                            boolean ret = FileUtils2.moveFile(strTempFile, path, true);
                            KwLog.logInfo(
                                    "DownCacheMgr",
                                    "encypted success,file move: " + ret);
                        }
                    } else {
                        flag = FileServerJNI.Encrypt(
                                path,
                                target,
                                music.rid,
                                user.uid,
                                user.sid,
                                rid,
                                0,
                                isHQ ? 2 : 1);
                        // The plain source is deleted only after a successful encrypt; a failure
                        // keeps it and returns false.
                        if (flag) {
                            boolean ret = FileUtils2.deleteFile(path);
                            KwLog.logInfo("DownCacheMgr", "encrypt success delete path: " + ret);
                        }
                    }

                    KwLog.logInfo("DownCacheMgr", "encryptMusicFile ret: " + flag);
                    return flag;
                }
            }
        }
    }

    /**
     * Searches the file's directory with the pattern fileName + ".*.info" and uses only the first
     * match. When the file itself no longer exists, that match is deleted as an orphan and null is
     * returned, so callers only get info files of files that exist.
     */
    public static File findInfoFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return null;
        } else {
            String dirPath = FileUtils2.getDirPath(pathName);
            String fileName = FileUtils2.getFileName(pathName);

            File[] result = FileUtils2.findFiles(dirPath, fileName + ".*.info");
            if (result == null) {
                return null;
            } else {
                if (!FileUtils2.exists(pathName)) {
                    result[0].delete();
                    return null;
                } else {
                    return result[0];
                }
            }
        }
    }

    /**
     * Drops the last extension and returns the extension of what remains, the second-to-last dot
     * part. For "cache_5.320.song" that is "320", if the FileUtils2 helpers split on the last dot.
     */
    public static String getSongFileName(String pathName) {
        String fileName = FileUtils2.getFileName(pathName);
        if (fileName != null) {
            fileName = FileUtils2.removeExt(fileName);
            if (fileName != null) {
                fileName = FileUtils2.getFileExt(fileName);
            }
        }

        return fileName;
    }

    /**
     * Cache-named files carry the bitrate in their name; download paths are resolved through the
     * rid map. Anything else, or a null music, gives 0.
     */
    public static int getCachedBitrate(Music music) {
        if (music != null) {
            if (FileUtils2.isCacheFileName(music.filePath)) {
                return parseBitrateFromPath(music.filePath);
            } else if (FileUtils2.isDownloadFilePath(music.filePath)) {
                return getDownloadMusicBitrate(music.rid);
            }
        }

        return 0;
    }

    /**
     * Takes the part between the first and second dot of the file name. Trace:
     * "/d/cache_5.320.song" gives file name "cache_5.320.song", then "320.song", then "320", so it
     * returns 320. It returns 0 when the last slash is at index 0 or absent, when the name starts
     * with a dot, when there is no second dot, or when parsing fails.
     */
    public static int parseBitrateFromPath(final String pathName) {
        if (!TextUtils.isEmpty(pathName)) {
            int index = pathName.lastIndexOf("/");
            if (index > 0) {
                String fileName = pathName.substring(index + 1, pathName.length());
                index = fileName.indexOf(".");
                if (index > 0) {
                    String bitrate = fileName.substring(index + 1);
                    index = bitrate.indexOf(".");
                    if (index > 0) {
                        bitrate = bitrate.substring(0, index);
                        try {
                            return StringUtils.parseInt(bitrate);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }

        return 0;
    }

    public static int readInfoBitrate(File infoFile) {
        if (infoFile != null && infoFile.exists()) {
            int bitrate = 0;
            try {
                FileInputStream fis = new FileInputStream(infoFile);
                try {
                    // The first int is the DownType ordinal written by writeInfoFile and is
                    // discarded.
                    IoUtils.readBigEndianInt(fis);
                    bitrate = (int) IoUtils.readBigEndianInt(fis);
                } finally {
                    fis.close();
                }
                // Negative values and any exception, including a file shorter than two ints, give
                // 0.
                if (bitrate >= 0) {
                    return bitrate;
                }

                return 0;
            } catch (Exception e) {
            }
        }

        return 0;
    }

    /**
     * Returns the bitrate of the first entry with a valid file, regardless of bitrate, which is
     * the highest under the map's descending order; 0 when none is valid.
     */
    public static int getDownloadMusicBitrate(long rid) {
        KwLog.logInfo("DownCacheMgr", "getDownloadMusicBitrate: " + rid);
        try {
            List<DownloadSongInfo> downloadSongInfos = downloadItems.get(rid);
            if (downloadSongInfos != null && downloadSongInfos.size() > 0) {
                for (int i = 0; i < downloadSongInfos.size(); ++i) {
                    DownloadSongInfo item = downloadSongInfos.get(i);
                    if (FileUtils2.isValidFile(item.path)) {
                        return item.bitrate;
                    }
                }
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Same scan as checkDownloadBitrate, but it returns the entry itself, so callers get the path
     * too; null when nothing qualifies.
     */
    public static DownloadSongInfo getDownloadSong(long rid, int bitrate) {
        LogHelper.error("DownCacheMgr", "getDownloadSong: " + rid + " bitrate: " + bitrate);
        try {
            List<DownloadSongInfo> downloadSongInfos = downloadItems.get(rid);
            if (downloadSongInfos != null && downloadSongInfos.size() > 0) {
                for (int i = 0; i < downloadSongInfos.size(); ++i) {
                    DownloadSongInfo item = downloadSongInfos.get(i);
                    if (item.bitrate >= bitrate && FileUtils2.isValidFile(item.path)) {
                        return item;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds the expected path from the cache manager's song directory, or from
     * PathUtils.getDir(2) when that is empty, plus the sanitized "name-artist" and a fixed suffix.
     * The bitrate is not read from the file but always set to 24. music must be non-null.
     */
    public static DownloadSongInfo getCacheSongInfoByName(Music music) {
        String songPath = (!TextUtils.isEmpty(ServiceHub.getCacheMgr().getSongDir())
                ? new StringBuilder(ServiceHub.getCacheMgr().getSongDir())
                : new StringBuilder(PathUtils.getDir(2)))
                .append(FileUtils2.toValidFileName(music.name))
                .append('-')
                .append(FileUtils2.toValidFileName(music.artist))
                .append("").toString();

        if (FileUtils2.exists(songPath)) {
            DownloadSongInfo info = new DownloadSongInfo();
            info.path = songPath;
            info.bitrate = 24;
            return info;
        }

        return null;
    }

    /**
     * Lists the "cache_<rid>.*.song" files in the cache directory. It returns null, not an empty
     * list, when none match, so callers must check for null.
     */
    public static List<String> listCacheFiles(long rid) {
        List<String> cacheFiles = new ArrayList<String>();
        File[] dirItem = FileUtils2.findFiles(PathUtils.getDir(7), "cache_" + rid + ".*.song");

        if (dirItem != null && dirItem.length != 0) {
            int count = dirItem.length;
            for (int j = 0; j < count; ++j) {
                File f = dirItem[j];
                cacheFiles.add(f.getPath());
            }
            return cacheFiles;
        } else {
            return null;
        }
    }

    /**
     * Order: MV downloads and a null quality return null. A bitrate of 0 or below is replaced by
     * the one derived from quality and down type. Normal plays check the download map first. Only
     * then is the cache directory scanned for "cache_" or "try_cache_" files of the rid.
     */
    public static DownloadSongInfo findCacheSong(
            DownType downType, MusicQuality musicQuality, boolean tryPlay, long rid, int bitrate) {
        DownloadSongInfo songInfo = null;
        if (downType == DownType.DOWNMV) {
            return null;
        }

        if (musicQuality == null) {
            return null;
        }

        if (bitrate <= 0) {
            bitrate = MusicQualityHelper.getBitrate(musicQuality, downType);
        }

        if (!tryPlay) {
            songInfo = getDownloadSong(rid, bitrate);
        }

        if (songInfo != null) {
            return songInfo;
        }

        String playString = "cache_";
        if (tryPlay) {
            playString = "try_cache_";
        }

        File[] dirItem = FileUtils2.findFiles(PathUtils.getDir(7), playString + rid + ".*.song");

        if (dirItem != null && dirItem.length != 0) {
            int count = dirItem.length;
            for (int j = 0; j < count; ++j) {
                File f = dirItem[j];
                // Try-play files are returned as the first match, whatever their bitrate.
                if (tryPlay) {
                    songInfo = new DownloadSongInfo();
                    int cachedBitRate = parseBitrateFromPath(f.getPath());
                    songInfo.path = f.getPath();
                    songInfo.bitrate = cachedBitRate;
                    return songInfo;
                }

                int cachedBitRate = parseBitrateFromPath(f.getPath());
                // The first file, in the array order of findFiles, that meets the bitrate wins; it
                // is not necessarily the highest. Example: needing 192 with 128 and 320 files
                // present returns the 320 file; with only the 128 file, the loop ends and null is
                // returned.
                if (cachedBitRate >= bitrate) {
                    songInfo = new DownloadSongInfo();
                    songInfo.path = f.getPath();
                    songInfo.bitrate = cachedBitRate;
                    return songInfo;
                }
            }

            return songInfo;
        } else {
            return null;
        }
    }

    /**
     * Passes bitrate 0, so findCacheSong always derives the bitrate from the quality.
     */
    public static DownloadSongInfo findCacheSongByQuality(
            DownType downType, boolean tryPlay, MusicQuality musicQuality, long rid) {
        return findCacheSong(downType, musicQuality, tryPlay, rid, 0);
    }

    /**
     * Two filters: the session's cache entries must have a matching rid field, which must be
     * positive, and the rid read from the file itself must match too. Entries whose file holds a
     * different positive rid are reported to the cache logger with their path; entries whose file
     * rid cannot be read are dropped silently. Returns an empty list on any exception.
     */
    public static List<Music> getPlayCacheMusics(long rid) {
        List<Music> localCacheMusics = new ArrayList<Music>();

        try {
            List<Music> cacheMusics = ServiceHub.getSessionMgr().getCacheMusics();
            LogHelper.error("DownCacheMgr", StringUtils.format("getPlayCacheFifle:%s cacheMusics:%s", new Object[]{
                    rid, cacheMusics.size()}));
            List<Music> rightPlayMusics = new ArrayList<Music>();
            if (cacheMusics.size() > 0) {
                for (int i = 0; i < cacheMusics.size(); ++i) {
                    Music item = cacheMusics.get(i);
                    if (rid > 0L && item.rid == rid) {
                        rightPlayMusics.add(item);
                    }
                }
            }

            for (int i = 0; i < rightPlayMusics.size(); ++i) {
                Music item = rightPlayMusics.get(i);
                long realRid = getRidFromPath(item.filePath);
                if (realRid > 0L && rid == realRid) {
                    localCacheMusics.add(item);
                } else if (realRid > 0L) {
                    CacheLoggerHolder.logger.setPath(item.filePath);
                    CacheLoggerHolder.logger.report("");
                }
            }
        } catch (Exception e) {
            LogHelper.error("DownCacheMgr", "" + e);
        }

        return localCacheMusics;
    }

    /**
     * Tries the native reader first and catches Throwable, so a missing native library falls back
     * too. When that gives 0 or less, group 1 of the pattern applied to the file name is parsed. A
     * file that does not exist returns 0 without either attempt.
     */
    public static long getRidFromPath(String pathName) {
        long rid = 0L;
        if (FileUtils2.exists(pathName)) {
            try {
                rid = FileServerJNI.getRid(pathName);
            } catch (Throwable e) {
                KwLog.logError("DownCacheMgr", " m:getRidFromCacheFile error:" + e.getMessage());
            }

            if (rid <= 0L) {
                String fileName = FileUtils2.getFileName(pathName);
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(fileName);
                if (m.find()) {
                    String ridStr = m.group(1);
                    rid = StringUtils.parseLong(ridStr);
                }
            }
        }

        return rid;
    }

    /**
     * Reads the bitrate from the info file's name, not its body: "x.320.info" drops to "x.320",
     * giving "320". A missing info file, an empty part or a NumberFormatException gives 0.
     */
    public static int getBitrateFromFile(String pathName) {
        File file = findInfoFile(pathName);
        if (file == null) {
            return 0;
        }

        String strBitrate = FileUtils2.getFileExt(FileUtils2.removeExt(file.getName()));
        if (TextUtils.isEmpty(strBitrate)) {
            return 0;
        }

        int bitrate = 0;
        try {
            bitrate = StringUtils.parseInt(strBitrate);
        } catch (NumberFormatException e) {
        }

        return bitrate;
    }

    /**
     * For names ending in one of the listed suffixes, the key is the second-to-last dot part;
     * otherwise it is the last extension. null gives "".
     */
    public static String getCacheKeyName(String path) {
        if (path == null) {
            return "";
        }

        if (!path.endsWith("song") && !path.endsWith("") && !path.endsWith("audio")) {
            return FileUtils2.getFileExt(path);
        }

        return FileUtils2.getFileExt(FileUtils2.removeExt(path));
    }

    private static ThreadMessageHandler getThreadMessageHandler() {
        return threadMessageHandler;
    }

    /**
     * The loop does not stop at a match, so the last session entry whose rid matches and whose
     * file exists in the cache directory is returned. null when none match or on exception.
     */
    public static Music getPlayCacheMusic(long rid) {
        Music localCacheMusic = null;

        try {
            List<Music> cacheMusics = ServiceHub.getSessionMgr().getCacheMusics();
            LogHelper.error("DownCacheMgr", StringUtils.format("getPlayCacheFifle:%s cacheMusics:%s", new Object[]{
                    rid, cacheMusics.size()}));
            if (cacheMusics.size() > 0) {
                for (int i = 0; i < cacheMusics.size(); ++i) {
                    Music item = cacheMusics.get(i);
                    if (rid > 0L && item.rid == rid
                            && FileUtils2.isCacheDirPath(item.filePath)
                            && FileUtils2.exists(item.filePath)) {
                        localCacheMusic = item;
                    }
                }
            }
        } catch (Exception e) {
            LogHelper.error("DownCacheMgr", "" + e);
        }

        return localCacheMusic;
    }

    /**
     * Song and MV types first try an exact name built from the rid and the derived bitrate.
     * Otherwise the directory is scanned by rid, or by the try_cache_ pattern when bTryPlay is
     * set, in which case the first match is returned.
     */
    public static String findCacheFilePath(
            DownType downType, boolean bTryPlay, MusicQuality quality, long rid) {
        int bitrate = MusicQualityHelper.getBitrate(quality, downType);
        if (downType == DownType.SONG || downType == DownType.DOWNMV) {
            File[] dirItem =
                    FileUtils2.findFiles(PathUtils.getDir(7), rid + "." + bitrate + "");
            if (dirItem != null && dirItem.length > 0) {
                File dir = dirItem[0];
                return dir.getPath();
            }
        }

        File[] dirItem = FileUtils2.findFiles(PathUtils.getDir(7), rid + "");
        if (bTryPlay) {
            dirItem =
                    FileUtils2.findFiles(
                            PathUtils.getDir(7), "try_cache_" + rid + "");
        }

        if (dirItem != null && dirItem.length != 0) {
            File result = null;
            int count = dirItem.length;

            for (int k = 0; k < count; ++k) {
                File f = dirItem[k];
                if (bTryPlay) {
                    return f.getPath();
                }

                int cachedBitRate = parseBitrateFromPath(f.getPath());
                // Songs need a parsed bitrate at or above the target. Other types follow a band
                // rule: files at 24 or below, including names that parse to 0, are remembered,
                // with the last one winning. The first file from 25 to 48 is returned at once, and
                // higher ones are ignored. Example: files at 24 then 32 return the 32 file; 24 and
                // 128 return the 24 file after the loop.
                if (downType == DownType.SONG) {
                    if (cachedBitRate >= bitrate) {
                        return f.getPath();
                    }
                } else if (cachedBitRate <= 24) {
                    result = f;
                } else if (cachedBitRate <= 48) {
                    return f.getPath();
                }
            }

            return result == null ? null : result.getPath();
        } else {
            return null;
        }
    }

    /**
     * Returns the path only if that file already exists and is non-empty, otherwise null, so it
     * locates a finished cache file rather than naming a new one. PLAY and PREFETCH tasks get the
     * "cache_" prefix. The dot-separated segments after the rid depend on the music's audio type.
     */
    public static String buildCachePath(CacheTaskInfo task) {
        if (task != null && task.music != null && task.quality != null) {
            long rid = task.music.rid;
            StringBuilder sb = (new StringBuilder(PathUtils.getDir(7)));
            if (task.downType == DownType.PLAY || task.downType == DownType.PREFETCH) {
                sb.append("cache_");
            }

            sb.append(rid);
            if (task.music.getAudioType() == 1) {
                sb.append(".").append(task.quality.bitrate).append(".").append("2496").append(".")
                        .append("");
            } else if (task.music.getAudioType() == 3) {
                sb.append(".").append("51").append(".").append(task.quality.format).append(".")
                        .append("");
            } else {
                sb.append(".").append(task.quality.bitrate).append(".").append(task.quality.level).append(".")
                        .append(task.quality.format).append(".").append("");
            }

            String path = sb.toString();
            // A zero-length file counts as absent, so an empty placeholder never passes as a
            // cached file.
            return !FileUtils2.exists(path) || FileUtils2.getFileSize(path) <= 0L ? null :
                    path;
        } else {
            return null;
        }
    }

    /**
     * One row of the download table, or one matched cache file: its path and its bitrate. bitrate
     * is package-private, so only this package reads it directly.
     */
    public static final class DownloadSongInfo {
        public String path;
        int bitrate;

        /**
         * Used by the debug log in reloadDownloadItems.
         */
        @Override
        public String toString() {
            return "DownloadSongInfo{path='" + this.path + '\'' + ", bitrate=" +
                    this.bitrate + '}';
        }
    }
}
