package com.zenrevik.h5

import org.json.JSONObject

/**
 * Receives the JSON commands an H5 page sends through the JS bridge.
 */
interface JsResultListener {
    fun callback(json: JSONObject?)

    fun onJsCallback(json: JSONObject) = callback(json)

    /** The bridge's entry point: each command the page sent. */
    fun onJsResult(json: JSONObject) = onJsCallback(json)
}
