package musiclist;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;

/**
 * Kinds of song lists.
 */
public class ListTypeUtils {
    /** Lists of files on this device: the local music lists and the finished downloads. */
    public static boolean isLocalMusicList(MusicList musicList) {
        if (musicList == null) {
            return false;
        }
        ListType type = musicList.getType();
        return type == ListType.LIST_LOCAL_ALL || type == ListType.LIST_LOCAL_ARTIST
                || type == ListType.LIST_LOCAL_DISK || type == ListType.LIST_LOCAL_PATH
                || type == ListType.LIST_DOWNLOAD_FINISHED;
    }
}
