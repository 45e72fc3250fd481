package app.callback4

import jsobservers.PlaceholderCallback
import org.json.JSONObject

open class PlaceholderListener : PlaceholderCallback {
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
}
