package modmgr;

import android.text.TextUtils;

import java.io.File;

import app.holiday.SkinProvider;
import app.manager.ManagerRegistry;
import cn.zenrevik.mod.lyric.LyricsLoader;

/**
 * The modules that now playing asks for: the holiday skin and the lyric manager.
 */
public final class ModuleLocator {
    private static final SkinMgr skinMgr = new SkinMgr();

    private ModuleLocator() {
    }

    public static SkinMgr getSkinMgr() {
        return skinMgr;
    }

    public static LyricsLoader getLyricsMgr() {
        return ManagerRegistry.getLyricService();
    }

    /** The holiday skin's picture, colour and icons for a screen variant (empty when none). */
    public static final class SkinMgr {
        private SkinProvider provider() {
            return ManagerRegistry.getSearchService();
        }

        public String getHolidayPath(int variant, boolean dark) {
            return provider().getThemeImage(variant, dark);
        }

        /** 0 when the skin sets no colour. */
        public int getThemeColor(int variant, boolean dark) {
            return provider().getThemeColor(variant, dark);
        }

        /** The skin's play button picture, null when the skin has none on disk. */
        public String getPlayIconUrl(int variant, boolean dark) {
            return existing(provider().getPlayIcon(variant, dark));
        }

        public String getPauseIconUrl(int variant, boolean dark) {
            return existing(provider().getPauseIcon(variant, dark));
        }

        private static String existing(String path) {
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            File file = new File(path);
            return file.exists() ? file.getAbsolutePath() : null;
        }
    }
}
