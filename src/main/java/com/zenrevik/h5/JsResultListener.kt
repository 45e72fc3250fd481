package com.zenrevik.h5

import org.json.JSONObject

/**
 * Hears every action a page sent through the bridge, after the bridge handled it.
 */
interface JsResultListener {
    fun callback(json: JSONObject?)
}
