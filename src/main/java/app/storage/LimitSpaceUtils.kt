/*
 * Formats the storage-limit tip from app resources, filling in a limit in MB and a size formatted
 * by FileSizeFormatter.
 */
package app.storage

import android.app.Application
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.base.util.FileSizeFormatter
import cn.zenrevik.base.util.ThrowableUtils
import cn.zenrevik.kwmusiccar.KwApp
import cn.zenrevik.kwmusixxxxx.R

class LimitSpaceUtils {

    companion object {

        @JvmStatic
        fun formatLimit(mb: Long): String {
            // The limit is fixed at 600, so the first placeholder reads "600 MB".
            return formatLimitWithMb(mb, 600)
        }

        fun formatLimitWithMb(mb: Long, limitInMb: Long): String {
            try {
                val instance: Application? = KwApp.getInstance()
                // A null application instance gives an empty string. So does any throwable from
                // the resource lookup or the formatting, which is only logged.
                return instance?.getString(
                    R.string.limit_space_tip, "$limitInMb MB",
                    FileSizeFormatter.formatSize(instance, mb)
                ) ?: ""
            } catch (e: Throwable) {
                KwLog.logDebug("LimitSpaceUIUtils", ThrowableUtils.getMessageOrEmpty(e))
            }
            return ""
        }

    }

}
