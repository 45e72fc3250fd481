/*
 * Crash handler that always stores the log in the crash log cache first. It then ends handling
 * with true when the signature check fails, and otherwise returns what the base handler decides.
 */
package crash;

import cn.zenrevik.base.util.DeviceUtils;

public final class CrashFilter extends crashsdk.BaseCrashHandler {
    @Override
    public boolean handleLog(String str, String str2, String str3) {
        CrashLogCache.append(str, str2);
        if (!DeviceUtils.isSignatureValid()) {
            return true;
        }
        return super.handleLog(str, str2, str3);
    }
}
