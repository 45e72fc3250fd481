/*
 * Answers whether the device supports the effect through a singleton whose one method runs three
 * checks in order, stopping at the first one that decides.
 */
package audio.ralderix;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.FeatureSwitch;

/**
 * 设备是否支持银河音效的开关、配置由此类完成
 */
public final class RaldeRixConfig {

    public static final RaldeRixConfig INSTANCE = new RaldeRixConfig();

    private RaldeRixConfig() {
    }

    /**
     * 是否支持银河音效
     *
     * @return 是：true, 否：false
     */
    public final boolean isUltimateSupported() {

        if (!FeatureSwitch.hasFeature(6)) {
            AppLog.logWarn("RaldeRixConfig", "cup \u67b6\u6784\u4e0d\u652f\u6301\u94f6\u6cb3\u97f3\u6548");
            return false;
        }

        if (!AppUtils.needsCheck()) {
            return true;
        }

        // Reached only when a check is needed: either the flag or any mode other than 1 is enough
        // to grant support.
        return AppUtils.isFlagged() || AppUtils.getMode() != 1;
    }
}
