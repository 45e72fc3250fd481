package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.WebResourceError

/**
 * A failed resource load as the app's web clients see it.
 */
class WebResError(private val error: WebResourceError?) {
    fun getErrorCode(): Int = error?.errorCode ?: 0

    fun getDescription(): CharSequence? = error?.description

    override fun toString(): String = "WebResError(${getErrorCode()}, ${getDescription()})"
}
