/*
 * Gives empty bodies for every callback of both interfaces, so subclasses override only what they
 * need. Five methods forward to others in this class, so overriding the target also handles them:
 * onPlayCommand goes to onProgress, onLogin to onNotify, openInAppUrl and openWebView to
 * onJsonReceived, and onShowToast to onUpdate.
 */
package app.callback4

import jsobservers.PlaceholderCallback
import org.json.JSONObject
import webcallback.WebCallback

/** Also hears the web pages' requests (EventType.WEB) under this listener's own names. */
open class PlaceholderListener : PlaceholderCallback, WebCallback {
  override fun onMessage(message: String?) {
  }

  override fun onNotify(first: String?, second: String?) {
  }

  override fun onJsonReceived(jsonObject: JSONObject, flag: Boolean) {
  }

  override fun onFinish() {
  }

  override fun onWarning(code: String?) {
  }

  override fun onCancel() {
  }

  override fun onUpdate(status: String?) {
  }

  override fun onStatus(status: String?) {
  }

  override fun onProgress(progress: Long, min: Int, max: Int, value: Int) {
  }

  /**
   * Arguments pass by position: id becomes progress, playType min, type max and psrcType value.
   */
  override fun onPlayCommand(id: Long, playType: Int, type: Int, psrcType: Int) = onProgress(id, playType, type, psrcType)

  override fun onLogin(fromSrc: String?, psrc: String?) = onNotify(fromSrc, psrc)

  /**
   * openInAppUrl always passes false as the flag, while openWebView passes its own finish value.
   */
  override fun openInAppUrl(json: JSONObject) = onJsonReceived(json, false)

  override fun openWebView(json: JSONObject, finish: Boolean) = onJsonReceived(json, finish)

  override fun onShowToast(msg: String?) = onUpdate(msg)

  override fun onPaySuccess(type: String?) {
  }

  override fun onPayFinished(type: String?) {
  }

  override fun onUpdateFreeMode() {
  }

  override fun onCloseWindow() {
  }

  override fun onUpdateVip(from: String?) {
  }
}
