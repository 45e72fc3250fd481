/*
 * Decodes a search response into a DecodeResult holding a SearchBookInfo, by the same decode path
 * as the books-by-module parser. Each object in data.list becomes a BookBean. Each bean is also
 * stamped with keyword, mode, number and SNUM from the SearchParam given through setSearchParam,
 * which must be set before decode for those fields to be non-empty. total is read from data.total
 * rather than counted. parseData sets no code or message and catches no exception.
 */
package app.book.parser

import app.decode.DecodeResult
import app.decode.Decoder
import app.decode.ResultCodeMapper
import app.parser.BaseJsonParser2
import app.search.SearchParam
import cn.zenrevik.base.bean.ApiResult
import cn.zenrevik.bean.BookBean
import cn.zenrevik.bean.SearchBookInfo
import org.json.JSONObject

class SearchBooksParser : Decoder<SearchBookInfo> {

  /**
   * Stays null until setSearchParam is called; while null, every book gets "" for all four search
   * fields.
   */
  private var searchParam: SearchParam? = null

  private val parser = SearchBooksResponseParser()

  override fun decode(bytes: ByteArray?): DecodeResult<SearchBookInfo> {

    val apiResult = parser.parse(bytes)

    return DecodeResult<SearchBookInfo>().also {
      ResultCodeMapper.parseResult(apiResult, it) // 解析错误码
      it.message = apiResult.message
      it.extra = apiResult.extra
      it.data = apiResult.data
    }
  }

  private inner class SearchBooksResponseParser : BaseJsonParser2<SearchBookInfo>() {
    override fun parseData(rootJson: JSONObject): ApiResult<SearchBookInfo> {

      val searchBookInfo = SearchBookInfo()
      // If "data" is absent, the SearchBookInfo is returned without total or books being assigned
      // here.
      rootJson.optJSONObject("data")?.also { dataJson ->
        val books = ArrayList<BookBean>()
        searchBookInfo.total = dataJson.optInt("total")
        searchBookInfo.books = books

        dataJson.optJSONArray("list")?.also { arr ->

          var index = 0
          val len = arr.length()
          while (index < len) {
            val itemJson = arr.optJSONObject(index)
            val bookItem = BookBean()
            books.add(bookItem)
            bookItem.mBookId = itemJson.optLong("albumId") // 书籍id
            bookItem.mName = itemJson.optString("albumName") // 书籍名称
            bookItem.mPlayCount = itemJson.optLong("playCnt") // 播放数量
            bookItem.mImgUrl = itemJson.optString("coverImg") // 图片地址
            bookItem.mArtistId = itemJson.optString("artistId") // 专题主播id
            bookItem.mArtist = itemJson.optString("artistName") // 专题主播名称
            bookItem.mCount = itemJson.optInt("songTotal") // 章节总数
            bookItem.mTitle = itemJson.optString("title") // 标题
            bookItem.mStateType = itemJson.optInt("finished") // 完结状态

            // 搜索信息
            bookItem.setSearchKeyword(searchParam?.getSearchSearchKeywordOrNull() ?: "")
            bookItem.setSearchMode(searchParam?.getSearchMode() ?: "")
            bookItem.setSearchNO(searchParam?.getSearchNO() ?: "")
            bookItem.setSearchSNUM(searchParam?.getSearchSNUM() ?: "")

            index++
          }

        }
      }

      // Only data is set here, so code and message keep whatever ApiResult starts with when
      // ResultCodeMapper reads them.
      return ApiResult<SearchBookInfo>().also {
        it.data = searchBookInfo
      }
    }
  }

  /**
   * Affects every later decode on this instance, since the field is read per item during parsing.
   */
  fun setSearchParam(searchParam: SearchParam) {
    this.searchParam = searchParam
  }

  companion object {}
}
