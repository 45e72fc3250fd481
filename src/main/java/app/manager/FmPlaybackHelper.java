/*
 * Checks an FM list and position, then asks ServiceHub's player control to play the list from that
 * position. It returns false for a null or empty list or an out-of-range position, and otherwise
 * returns the player's own result.
 */
package app.manager;

import cn.zenrevik.base.bean.fm.FMContent;

import java.util.List;

@Deprecated
public class FmPlaybackHelper {
    
    public static boolean playFmItem(List<FMContent> fmList, int position) {
        if (
                fmList == null
                || fmList.isEmpty()
                || position < 0
                || position >= fmList.size()
        ) {
            return false;
        }
        return ServiceHub.getPlayerControl().playList(fmList, position);
    }
}
