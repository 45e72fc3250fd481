package cn.zenrevik.base.http.ok

/**
 * The outcome of one TcpRequestClient request: the content with the time to its first bytes and
 * the time after that, or an error text with its code.
 */
class TcpResult private constructor(
    val data: ByteArray?,
    val costFirst: Long,
    val costTotal: Long,
    val errorMessage: String?,
    val errorCode: Int
) {
    val isSuccess: Boolean
        get() = errorMessage == null

    object Response {
        fun error(message: String, code: Int) = TcpResult(null, 0, 0, message, code)

        fun success(data: ByteArray?, costFirst: Long, costTotal: Long) =
            TcpResult(data, costFirst, costTotal, null, 0)
    }
}
