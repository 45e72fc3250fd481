package com.zenrevik.h5

import com.tencent.smtt.export.external.interfaces.SslError

/**
 * An SSL error of a page as the app's web clients see it.
 */
class SslErrorInfo(private val error: SslError?) {
    fun getPrimaryError(): Int = error?.primaryError ?: -1

    fun getUrl(): String? = error?.url

    override fun toString(): String = error?.toString() ?: ""
}
