/*
 * Wraps two calls into SuperSoundJni so that native failures come back as return values: the
 * recommend list is null on any Throwable, and init is found by reflection and its result turned
 * into an int.
 */
package audio.ralderix;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.MathUtils;

import com.tencent.qqmusic.supersound.SSRecommendItem;
import com.tencent.qqmusic.supersound.SuperSoundJni;

public class RaldeRixJniUtils {

    public static SSRecommendItem[] getRecommendItems() {
        try {
            return SuperSoundJni.ralderix_get_recommend_item_list();
        } catch (Throwable e) {
            AppLog.logErrorWithThrowable("RaldeRixJniUtils", "[getRecommendItemList] error", e);
        }
        return null;
    }

    public static int initRaldeRix() {
        Object obj = null;
        try {
            // prefer the one-argument native init, fall back to the no-argument one
            obj = SuperSoundJni.class.getDeclaredMethod("ralderix_init", new Class[]{Integer.TYPE}).invoke(null, new Object[]{Integer.valueOf(17)});
            AppLog.logInfo("RaldeRixJniUtils", "ralderix_init invoke one argument");
        } catch (Exception e) {
            try {
                AppLog.logInfo("RaldeRixJniUtils", "no one argument ralderix_init, invoke no argument method");
                obj = SuperSoundJni.class.getDeclaredMethod("ralderix_init", new Class[0]).invoke(null, new Object[0]);
                AppLog.logInfo("RaldeRixJniUtils", "ralderix_init invoke no argument");
            } catch (Exception e2) {
                AppLog.logErrorWithThrowable("RaldeRixJniUtils", "m:ralderix_init", e2);
            }
        }
        AppLog.logInfo("RaldeRixJniUtils", "ralderix_init obj: " + obj);
        // Both attempts failed, or the native call returned null; -1 reports this.
        if (obj == null) {
            return -1;
        }
        int i = 0;
        try {
            // The result is parsed from its string form, so an Integer 5 gives 5; if parsing
            // throws, i is still 0 and 0 is returned.
            i = MathUtils.parseInt(String.valueOf(obj));
            return i;
        } catch (Exception e3) {
            return i;
        }
    }
}
