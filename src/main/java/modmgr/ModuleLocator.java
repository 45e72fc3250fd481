package modmgr;

import android.graphics.Color;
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
            return provider().getResourcePath(variant, dark);
        }

        /** 0 when the skin sets no colour. */
        public int getThemeColor(int variant, boolean dark) {
            String color = provider().getForegroundColor(variant, dark);
            try {
                return TextUtils.isEmpty(color) ? 0 : Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                return 0;
            }
        }

        public String getPlayIconUrl(int variant, boolean dark) {
            return icon(variant, dark, "play.png");
        }

        public String getPauseIconUrl(int variant, boolean dark) {
            return icon(variant, dark, "pause.png");
        }

        private String icon(int variant, boolean dark, String name) {
            String dir = provider().getIconPath(variant, dark);
            if (TextUtils.isEmpty(dir)) {
                return null;
            }
            File file = new File(dir, name);
            return file.exists() ? file.getAbsolutePath() : null;
        }
    }
}
