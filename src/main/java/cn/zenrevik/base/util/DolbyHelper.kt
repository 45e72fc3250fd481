/*
 * Reports whether the device has a Dolby decoder for E-AC-3 audio by scanning MediaCodecList once
 * and caching the answer.
 */
package cn.zenrevik.base.util

import android.media.MediaCodecList
import cn.zenrevik.base.log.KwLog

object DolbyHelper {

    /**
     * -1 means not yet checked, 0 no, 1 yes; after the first call the scan is skipped.
     */
    private var dolbySupport = -1

    fun supportsDolby(): Boolean {
        if (dolbySupport >= 0) {
            return dolbySupport == 1
        }

        for (i in 0 until MediaCodecList.getCodecCount()) {
            val info = MediaCodecList.getCodecInfoAt(i)
            if (info.isEncoder) {
                continue
            }

            for (type in info.supportedTypes) {

                KwLog.logInfo("DolbyHelper", "type:${type},name:${info.name}")
                // Both the MIME type and a Dolby name prefix must match, so a generic E-AC-3
                // decoder does not count.
                if ("audio/eac3" == type
                    && (info.name.startsWith("OMX.dolby")
                            || info.name.startsWith("c2.dolby"))
                ) {
                    dolbySupport = 1 // yes
                    return true
                }
            }
        }

        dolbySupport = 0 // no
        return false
    }
}
