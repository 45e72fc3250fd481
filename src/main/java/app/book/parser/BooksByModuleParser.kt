/*
 * Decodes a raw response into a DecodeResult holding a BookListInfo. The inner BaseJsonParser2
 * subclass walks the "data" array and hands each entry to parseBook, which builds a BookBean or
 * drops the entry. decode then copies code, message, extra and data from the resulting ApiResult.
 * An exception while parsing gives code 3001, with the exception text in extra.
 */
package app.book.parser

import android.text.TextUtils
import app.decode.DecodeResult
import app.decode.Decoder
import app.decode.ResultCodeMapper
import app.parser.BaseJsonParser2
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.base.log.KwLog
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.online.BookListInfo
import org.json.JSONObject

class BooksByModuleParser : Decoder<BookListInfo> {

  private val parser = BooksByModuleResponseParser()

  override fun decode(bytes: ByteArray?): DecodeResult<BookListInfo> {

    val apiResult = parser.parse(bytes)

    return DecodeResult<BookListInfo>().also {
      ResultCodeMapper.parseResult(apiResult, it) // 解析错误码
      it.message = apiResult.message
      it.extra = apiResult.extra
      it.data = apiResult.data
    }
  }

  private inner class BooksByModuleResponseParser : BaseJsonParser2<BookListInfo>() {
    override fun parseData(rootJson: JSONObject): ApiResult<BookListInfo> {

      val apiResult = ApiResult<BookListInfo>()
      try {

        val bookListInfo = BookListInfo()
        val arrayBooks = rootJson.optJSONArray("data")
        // total counts every array entry, including those parseBook drops; 5 entries with 2
        // lacking route params give total 5 but 3 books.
        bookListInfo.total = arrayBooks?.length() ?: 0
        val books = ArrayList<BookBean>()
        bookListInfo.bookBeans = books
        // When "data" is missing, total is 0, so the loop body never reads the absent array.
        repeat(bookListInfo.total) { index ->
          val itemJson = arrayBooks.optJSONObject(index)
          parseBook(itemJson)?.also {
            books.add(it)
          }
        }

        apiResult.code = 0
        apiResult.message = "成功"
        apiResult.data = bookListInfo
      } catch (e: Exception) {
        KwLog.logError("BooksByModuleIdParser", "http -> e: ${e.message}")

        apiResult.code = 3001
        apiResult.message = "解析异常"
        apiResult.extra = "e：$e"
      }

      return apiResult
    }
  }

  /**
   * Returns null for a null entry or one without a route.params object. albumId comes from
   * route.params, while every other field comes from the entry itself.
   */
  private fun parseBook(json: JSONObject?): BookBean? {

    val bookJson = json ?: return null

    val bookBean = BookBean()

    val routeParam = bookJson.optJSONObject("route") ?: return null

    val paramsJson = routeParam.optJSONObject("params") ?: return null

    bookBean.mImgUrl = bookJson.optString("imgUrl")
    bookBean.mPlayCount = bookJson.optLong("playCnt")
    bookBean.mCount = bookJson.optInt("songNum")
    bookBean.desc = bookJson.optString("desc")

    bookBean.mName = bookJson.optString("name")
    bookBean.mTitle = bookJson.optString("title")
    bookBean.mBookId = paramsJson.optLong("albumId")

    // An empty desc falls back to subtitle, and an empty title falls back to name.
    if (TextUtils.isEmpty(bookBean.desc)) {
      bookBean.desc = bookJson.optString("subtitle")
    }

    if (TextUtils.isEmpty(bookBean.mTitle)) {
      bookBean.mTitle = bookBean.mName
    }

    return bookBean
  }

  companion object {}
}
