package com.zenrevik.h5

/**
 * Receives the value a script run in the page returned.
 */
interface JsCallback {
    fun onReceiveValue(retVal: String?)
}
