/*
 * Collects the lyrics module's shared enums and small holder classes, and computes a static
 * lyricWidth once when the class loads.
 */
package cn.zenrevik.mod.lyric;

import cn.zenrevik.base.util.DeviceUtils;

public final class LyricsDefine {

    /**
     * 歌词不同协议类型
     */
    public enum ProtocolType {
        /**
         * 列表协议
         */
        LIST,
        /**
         * 内容协议
         */
        CONTENT,
        /**
         * 无法获取
         */
        NONE
    }

    /**
     * 歌词下载状态
     */
    public enum DownloadStatus {
        /**
         * 下载开始
         */
        BEGIN,
        /**
         * 下载成功
         */
        SUCCESS,
        /**
         * 下载失败
         */
        FAILED,
        /**
         * 没有歌词
         */
        NONE
    }

    /**
     * 歌词搜索状态
     */
    public enum LyricsSearchStatus {
        /**
         * 初始化
         */
        INITIALIZATION,
        /**
         * 歌词搜索中
         */
        SEARCHING,
        /**
         * 成功
         */
        SUCCESS,
        /**
         * 失败
         */
        FAIL,
        /**
         * 取消搜索歌词
         */
        CANCEL
    }

    /**
     * 歌词对外类型
     */
    public enum LyricsType {
        /**
         * lrc歌词
         */
        LRC,
        /**
         * c码歌词
         */
        LRCX,
        /**
         * txt歌词
         */
        TXT;

        /**
         * 是否为lrc c码歌词
         *
         * @return true:lrc c码 false:非lrc c码
         */
        public boolean isLrcx() {
            // equals on an enum compares identity, so only LRCX returns true.
            return LRCX.equals(this);
        }
    }

    /**
     * 歌词位置信息
     */
    public static class LyricsPosition {
        /**
         * 歌词行开始位置
         */
        public int startIndex;
        /**
         * 歌词行结束位置
         */
        public int endIndex;
    }

    /**
     * 歌词信息
     */
    public static class LyricsInfo {
        public LyricsType type;
        public String title;
        public String lyricId;
        public boolean selected;
        public String lyricsData;
    }

    /**
     * 歌词布局信息
     */
    public static class LyricsLayout {
        /**
         * These fields are boxed and package-private: any of them may be null and needs a check
         * before unboxing, and only classes in this package can reach them.
         */
        Integer minWidth;
        Integer maxWidth;
        Integer minHeight;
        Integer maxHeight;
        Integer padding;
    }

    /**
     * Three eighths of the screen width in integer arithmetic; for example, 1920 gives 5760 / 8 =
     * 720. It is read from DeviceUtils.screenWidth once at class load, so a width set later does
     * not update it.
     */
    public static int lyricWidth = DeviceUtils.screenWidth * 3 / 8;

    static {
        //设置歌词宽度初始值
        if (DeviceUtils.screenWidth == 0) {
            // The static block runs after the field initializer, so a zero width, which made the
            // formula give 0, is replaced by 400.
            lyricWidth = 400;
        }
    }
}
