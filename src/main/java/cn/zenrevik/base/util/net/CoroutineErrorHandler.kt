/*
 * Catches uncaught coroutine failures in whatever scope it is installed in and only logs the
 * exception message under the network-state tag, instead of letting them reach the default
 * handler.
 */
package cn.zenrevik.base.util.net

import cn.zenrevik.base.log.KwLog
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        KwLog.logInfo("NetworkStateUtil", " updateNetWorkInfo error " + exception.message)
    }
}
