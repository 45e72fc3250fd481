package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.SslErrorHandler

/**
 * The answer to an SSL error: go on loading or cancel.
 */
class SslHandler(private val handler: SslErrorHandler?) {
    fun proceed() {
        handler?.proceed()
    }

    fun cancel() {
        handler?.cancel()
    }
}
