/*
 * Drives one shared rotation angle for registered circular image views. While refreshing is on, a
 * self-rescheduling message advances ANGLE and invalidates every registered view so each redraws
 * at the new angle.
 */
package cn.zenrevik.kwmusiccar.util;

import android.os.Message;
import android.widget.ImageView;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.CircleImageView;
import cn.zenrevik.base.uilib.CircleProgressView;

import java.util.HashMap;
import java.util.Map;

public class CircleImageUtils {
    /**
     * When false, registration, removal and refresh control all do nothing.
     */
    public static boolean CACHE_CONFIG = true;

    public static float ANGLE = 0;
    public static long lastRefreshTime;
    public static Map<Long, ImageView> CACHE_CIRCLE_MAP = new HashMap();
    //每次刷新时长
    private static final long FRAME_TIME = 30;
    //自增旋转角度
    private static final double ADD_ANGLE = 0.5;

    public static WeakHandler mHandler = new WeakHandler(msg -> onRefreshMessage(msg));

    private static void onRefreshMessage(Message msg) {
        if (msg.what == 0) {
            // Half a degree every 30 ms. ANGLE reaches 360 after 720 ticks and drops to 0 on tick
            // 721, roughly 21.6 seconds per turn.
            ANGLE += ADD_ANGLE;
            if (ANGLE > 360) {
                ANGLE = 0;
            }
            for (Map.Entry<Long, ImageView> entry : CACHE_CIRCLE_MAP.entrySet()) {
                entry.getValue().invalidate();
            }
            // Rescheduling here keeps the loop running until setRefreshing(false) removes the
            // pending message.
            mHandler.sendEmptyMessageDelayed(0, FRAME_TIME);
        }
    }

    public synchronized static void addCircleView(long id, ImageView circleView) {
        if (CACHE_CONFIG) {
            CACHE_CIRCLE_MAP.put(id, circleView);
            KwLog.logInfo("CircleImageUtils", " add end CACHE_CIRCLE_MAP.size:" + CACHE_CIRCLE_MAP.size());
        }
    }

    /**
     * Removes by the view's own circle ID, which must match the ID given to addCircleView; other
     * ImageView types are not removed.
     */
    public synchronized static void removeCircleView(ImageView circleView) {
        if (CACHE_CONFIG) {
            if (circleView instanceof CircleImageView) {
                CACHE_CIRCLE_MAP.remove(((CircleImageView) circleView).getCircleId());
            }
            if (circleView instanceof CircleProgressView) {
                CACHE_CIRCLE_MAP.remove(((CircleProgressView) circleView).getCircleId());
            }

            KwLog.logInfo("CircleImageUtils", " remove end CACHE_CIRCLE_MAP.size:" + CACHE_CIRCLE_MAP.size());
        }
    }

    public static void setRefreshing(boolean isRefreshing) {
        if (CACHE_CONFIG) {
            // Removing pending messages first means repeated calls never start a second loop.
            mHandler.removeMessages(0);
            if (isRefreshing) {
                mHandler.sendEmptyMessage(0);
            }
        }
    }
}
