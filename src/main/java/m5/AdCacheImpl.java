/*
 * cache, isCached and getCachePath all go through cachedFilePath, so they agree on one file per
 * entity as long as its URLs stay the same. cache returns at once when there is no URL or the file
 * is already there; otherwise a new thread fetches the bytes and writes them.
 */
package m5;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.log.KwLog;
import d5.AdCache;
import tencententity.AdEntity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps each ad's audio (or, for an image-only ad, its image) under files/ad, named after its URL.
 * Fetching runs on its own thread; an ad counts as kept once its file is complete.
 */
public class AdCacheImpl implements AdCache<AdEntity> {

    /**
     * The audio URL wins; the image URL is used only when the audio URL is null or empty.
     */
    private static String sourceUrl(AdEntity entity) {
        return TextUtils.isEmpty(entity.getAudioUrl()) ? entity.getImageUrl() : entity.getAudioUrl();
    }

    public static String cachedFilePath(AdEntity entity) {
        File dir = new File(App.getApplication().getFilesDir(), "ad");
        // The name is the hex of the URL's String hash: a hash of -1 gives ffffffff.ad. A null URL
        // hashes the text "null".
        return new File(dir, Integer.toHexString(String.valueOf(sourceUrl(entity)).hashCode()) + ".ad").getAbsolutePath();
    }

    @Override
    public void cache(final AdEntity entity) {
        final String url = sourceUrl(entity);
        if (TextUtils.isEmpty(url) || isCached(entity)) {
            return;
        }
        new Thread(() -> {
            byte[] data = new HttpClient().requestBytes(url);
            if (data == null || data.length == 0) {
                KwLog.logError("AdCacheImpl", "fetch failed: " + url);
                return;
            }
            File file = new File(cachedFilePath(entity));
            // Bytes go to a .tmp file first and are renamed into place after the write closes, so
            // isCached, which only checks for a non-empty file, does not see a half-written one.
            File temp = new File(file.getPath() + ".tmp");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(temp)) {
                out.write(data);
            } catch (Exception e) {
                KwLog.logError("AdCacheImpl", "write failed: " + e.getMessage());
                return;
            }
            temp.renameTo(file);
        }, "AdCache").start();
    }

    @Override
    public boolean isCached(AdEntity entity) {
        File file = new File(cachedFilePath(entity));
        return file.isFile() && file.length() > 0;
    }

    @Override
    public String getCachePath(AdEntity entity) {
        return cachedFilePath(entity);
    }
}
