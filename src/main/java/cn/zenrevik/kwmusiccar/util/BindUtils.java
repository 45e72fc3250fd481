/*
 * Holds one shared instance whose bindVirtual logs the call, drops a null VIP bind record with a
 * block log, and otherwise passes the record to DialogUtils to show its detail dialog.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.KwDate;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

public final class BindUtils {
    public static final BindUtils INSTANCE = new BindUtils();
    private static final String TAG = "BindUtils";

    static {
        new KwDate();
    }

    private BindUtils() {
    }


    public final void bindVirtual(VipBindInfo vipBindInfo) {
        KwLog.logInfo(TAG, "bindVirtual");
        if (vipBindInfo == null) {
            KwLog.printBlockLog(TAG, "bind step vipBindInfo null");
            return;
        }
        DialogUtils.showDetailDialog(vipBindInfo);
    }

}
