/*
 * Reads and writes a single boolean recommend preference, which defaults to true when never
 * stored; the setter logs each new value.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.log.KwLog;
import prefs.PreferenceHelper;

public class RecommendSetting {

    public static boolean isOpenRecommend(){
        return PreferenceHelper.getBoolean("", "key_is_open_recommend", true);
    }

    public static void setOpenRecommend(boolean open){
        KwLog.logInfo("LocalSetting","[setOpenRecommend] open : " + open);
        PreferenceHelper.setBoolean("", "key_is_open_recommend", open, true);
    }

}
