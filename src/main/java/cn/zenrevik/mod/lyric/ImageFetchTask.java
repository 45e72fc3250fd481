/*
 * Resolves a cover image for one Music and reports BEGIN, SUCCESS or FAILED through TryChildInfo.
 * run() first searches the ARTISTPIC_CACHE directory. On a miss, source types 1 and 3 download
 * their own imageUrl, while other types first request a URL built by UrlManagerUtils.getRidPicUrl,
 * whose response body is the image address. Downloads are stored through CacheManager and then
 * located again on disk by findCachedImage. cancel() only sets a flag that is checked between
 * stages, so a request already under way completes.
 */
package cn.zenrevik.mod.lyric;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.PathUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.mod.lyric.LyricsDefine.DownloadStatus;
import cn.zenrevik.mod.playcontrol.PlayControl;

import app.manager.ServiceHub;
import app.cachepolicy.CacheManager;
import app.cachepolicy.CacheType;

import java.io.File;

/**
 * 获取歌曲图片并缓存
 */
public class ImageFetchTask implements Runnable {

    /**
     * Declared volatile so that a cancel() from another thread becomes visible to the thread
     * running run() without locking.
     */
    private volatile boolean cancelled = false;
    protected final Music music;

    public ImageFetchTask(Music music) {
        this.music = music;
    }

    /**
     * A usable key is a positive rid, or else a non-empty album, artist and name together. For
     * example, rid 0 with an empty album fails, and fetchImage then reports SUCCESS with a null
     * path.
     */
    private boolean hasValidKey(Music music) {
        return music != null && (music.rid > 0 ||
                (!TextUtils.isEmpty(music.album) && !TextUtils.isEmpty(music.artist) && !TextUtils.isEmpty(music.name)));
    }

    private void fetchImage(final Music music) {
        if (!hasValidKey(music)) {
            KwLog.logInfo("ImageRunner", "music is null or rid < 0");
            TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, null);
            return;
        }

        String filePath = findCachedImage(music);

        String uriString = UrlManagerUtils.getRidPicUrl(music.rid, music.name, music.artist, music.album, 700);

        KwLog.logInfo("ImageRunner", "[fetchImage] " + describeMusic(music) + ", url:" + uriString);
        if (TextUtils.isEmpty(filePath)) {
            //step 1: request image path url;
            final HttpResult result = new HttpClient().requestSync(uriString);

            if (result != null && result.isOk()) {
                // The body is the remote image address or the literal NO_PIC (matched ignoring
                // case). NO_PIC is reported as SUCCESS with a null path, so SUCCESS without a path
                // means there is no image.
                String remotePath = result.getDataString();
                // Checked only after the first request has returned, so a cancelled task still
                // waits for that request but skips the image download and reports nothing.
                if (isCancelled()) {
                    KwLog.logInfo("ImageRunner", "cancelled 3-1");
                    return;
                }
                //step 2: request image by url
                if ("NO_PIC".equalsIgnoreCase(remotePath)) {
                    KwLog.logInfo("ImageRunner", "NO_PIC");
                    TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, null);
                    return;
                }
                filePath = downloadImage(remotePath, music);
                DownloadStatus state;
                if (FileUtils2.isFileValid(filePath)) {
                    state = DownloadStatus.SUCCESS;
                    PlayControl playControl = ServiceHub.getPlayerEvents();
                    if (playControl != null && music.equals(playControl.getCurrentMusic())) {
                        Music current = playControl.getCurrentMusic();
                        if (current != null) {
                            current.imageUrl = remotePath;
                        }
                    }
                    TryChildInfo.reportResult(music, state, filePath);
                } else {
                    state = DownloadStatus.FAILED;
                    TryChildInfo.reportState(music, state);
                }
            } else {
                KwLog.logInfo("ImageRunner", "fetch image url fail " + music.name);
                TryChildInfo.reportState(music, DownloadStatus.FAILED);

            }
        } else {
            KwLog.logInfo("ImageRunner", "find cache file  " + music.name + "  filepath: " + filePath);
            TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, filePath);
        }
    }

    private void fetchUrlImage(Music music) {
        String filePath;
        String uriString = music.imageUrl;
        KwLog.logInfo("ImageRunner", "[fetchUrlImage] " + describeMusic(music) + ", url: " + uriString);
        // Only URLs starting with http are fetched. An empty or other URL is reported as SUCCESS
        // with a null path, as for NO_PIC.
        if (TextUtils.isEmpty(uriString) || !uriString.startsWith("http")) {
            KwLog.logInfo("ImageRunner", StringUtils.format("type %s imageUrl is null", music.sourceType));
            TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, null);
            return;
        }

        filePath = findCachedImage(music);
        if (filePath == null) {
            filePath = downloadImage(uriString, music);
        }

        if (FileUtils2.isFileValid(filePath)) {
            TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, filePath);
        } else {
            TryChildInfo.reportState(music, DownloadStatus.FAILED);
        }
    }

    private String getCachedImage() {
        Music music = this.music;
        if (music == null) {
            return null;
        }
        return findCachedImage(music);
    }

    /**
     * Searches the ARTISTPIC_CACHE folder under PathUtils path 3 for names built from the hash of
     * toFileName, an underscore, four digits, further characters and .tmp, and takes the first
     * match. For example, hashCode 12345 matches 12345_0001abc.tmp.
     */
    private String findCachedImage(Music music) {
        String fileName = toFileName(music);
        String filePath = null;
        File[] existsFiles = null;
        if (fileName != null) {
            existsFiles = FileUtils2.listFiles(
                    PathUtils.getPath(3) + "ARTISTPIC_CACHE",
                    "" + fileName.hashCode() + "_\\d{4}.+\\.tmp", null);
        }

        String absolutePath = null;
        if (existsFiles != null && existsFiles.length > 0) {
            absolutePath = existsFiles[0].getAbsolutePath();
        }
        // 命中条件时不返回本地文件
        if (FileUtils2.isFileValid(absolutePath) && CacheManager.getInstance().hasKey("ARTISTPIC_CACHE", fileName) && NetworkUtils.isNetworkAvailable()) {
            // Reached only when the file is valid, CacheManager has the key and the network is up.
            // In that case putPair is called and null is returned, so the caller downloads again.
            // When offline, the disk file is returned regardless.
            CacheManager.getInstance().putPair("ARTISTPIC_CACHE", fileName);
        } else {
            filePath = absolutePath;
        }
        return filePath;
    }

    private String describeMusic(Music music) {
        if (music == null) {
            return null;
        }
        return "rid:"+music.rid + ", name:" + music.name;
    }

    /**
     * Source types 1 and 3 use imageUrl itself as the name. Other types use artist_album, so
     * artist A and album B give A_B. When artist and album are each empty or equal to their fixed
     * string below, local files fall back to a safe form of their file path and other music falls
     * back to the rid.
     */
    public static String toFileName(Music music) {
        if (music == null) {
            return null;
        }
        if (music.sourceType != 1 && music.sourceType != 3) {
            StringBuilder rv = new StringBuilder();
            if ((TextUtils.isEmpty(music.artist) && TextUtils.isEmpty(music.album))
                    || ("\u672a\u77e5\u6b4c\u624b".equals(music.artist)
                    && "\u672a\u77e5\u4e13\u8f91".equals(music.album))
                    || ("\u672a\u77e5\u6b4c\u624b".equals(music.artist) && TextUtils.isEmpty(music.album))
                    || (TextUtils.isEmpty(music.artist) && "\u672a\u77e5\u4e13\u8f91".equals(music.album))) {
                if (music.isLocalFile()) {
                    rv.append(FileUtils2.getSafeName(music.filePath));
                } else {
                    rv.append(music.rid);
                }
            } else {
                rv.append(music.artist).append("_").append(music.album);
            }

            String fileName = rv.toString();
            KwLog.logDebug("ImageRunner", "[toFileName] " + fileName);
            return fileName;
        } else {
            // A null imageUrl gives a null name, which turns off both the cache lookup and storing
            // for this music.
            return music.imageUrl;
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Saves the bytes through CacheManager.putBytes with the artistPic max age and version, then
     * finds the written file by searching again. That search applies findCachedImage's withholding
     * rule, so the result can be null even after a successful request. A null fileName skips
     * storing.
     */
    protected String downloadImage(String url, Music music) {
        if (url == null) {
            KwLog.logError("ImageRunner", "[download] url is null");
            return null;
        }
        String filePath = null;
        final HttpClient httpClient = new HttpClient();
        HttpResult remoteResult = httpClient.requestSync(url);
        final String fileName = toFileName(music);
        if (remoteResult != null && remoteResult.isOk() && remoteResult.data != null && fileName != null) {
            CacheManager.getInstance().putBytes("ARTISTPIC_CACHE", CacheType.artistPic.getMaxAge(),CacheType.artistPic.getVersion(), fileName, remoteResult.data);
            filePath = findCachedImage(music);
            KwLog.logInfo("ImageRunner", "[download] success " + describeMusic(music) + ", filePath:" + filePath);
        } else {
            KwLog.logError("ImageRunner", "[download] fail");
            filePath = null;
        }
        return filePath;
    }

    protected boolean shouldFetchUrl(Music music) {
        if (music == null) {
            return false;
        }
        return isNetworkType();
    }

    public boolean isNetworkType() {
        if (music == null) {
            return false;
        }
        return music.sourceType == 1 || music.sourceType == 3;
    }

    /**
     * A cache hit reports BEGIN and then SUCCESS with the same path, and returns. Otherwise BEGIN
     * is reported before any network work. Each stage re-checks cancellation, and a cancelled task
     * only logs, reporting no final state.
     */
    @Override
    public void run() {
        if (!isCancelled()) {
            final String imagePath = getCachedImage();
            if (!TextUtils.isEmpty(imagePath)) {
                KwLog.logInfo("ImageRunner", "[run] " + describeMusic(music) + " found from cache");
                TryChildInfo.reportResult(music, DownloadStatus.BEGIN, imagePath);
                TryChildInfo.reportResult(music, DownloadStatus.SUCCESS, imagePath);
                return;
            } else {
                TryChildInfo.reportState(music, DownloadStatus.BEGIN);
            }
        } else {
            KwLog.logInfo("ImageRunner", "cancelled 0");
        }
        if (!isCancelled()) {
            // A null music arrives here after BEGIN was already reported for it, so listeners see
            // BEGIN followed by FAILED.
            if (music == null) {
                TryChildInfo.reportState(music, DownloadStatus.FAILED);
                KwLog.logInfo("ImageRunner", " music is null");
                return;
            }
        } else {
            KwLog.logInfo("ImageRunner", "cancelled 1");
        }
        if (!isCancelled()) {
            if (shouldFetchUrl(music)) {
                fetchUrlImage(music);
            } else {
                fetchImage(music);
            }
        } else {
            KwLog.logInfo("ImageRunner", "cancelled 2");
        }
    }
}
