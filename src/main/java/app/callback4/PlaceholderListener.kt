package app.callback4

import org.json.JSONObject

class PlaceholderListener : PlaceholderCallback {
  override fun onMessage(message: String?) {
    TODO("Not yet implemented")
  }

  override fun onNotify(first: String?, second: String?) {
    TODO("Not yet implemented")
  }

  override fun onJsonReceived(jsonObject: JSONObject, flag: Boolean) {
    TODO("Not yet implemented")
  }

  override fun onFinish() {
    TODO("Not yet implemented")
  }

  override fun onWarning(code: String?) {
    TODO("Not yet implemented")
  }

  override fun onCancel() {
    TODO("Not yet implemented")
  }

  override fun onUpdate(status: String?) {
    TODO("Not yet implemented")
  }

  override fun onStatus(status: String?) {
    TODO("Not yet implemented")
  }

  override fun onProgress(progress: Long, min: Int, max: Int, value: Int) {
    TODO("Not yet implemented")
  }
}
