/*
 * Sends one request over a raw TCP socket using a line-based text protocol and reads back a
 * length-prefixed body. The request is a mode line ("pro" plus a letter), then the install source,
 * device id and URL. An optional body block and an optional header line follow. The reply's first
 * line must start with "ok" followed by the body length. Each failure stage returns
 * TcpResult.Response.error with its own code. Success carries the data and two timings.
 */
package cn.zenrevik.base.http.ok

import android.os.SystemClock
import cn.zenrevik.base.util.DeviceUtils
import cn.zenrevik.base.util.IoUtils
import cn.zenrevik.base.util.NetworkUtils
import cn.zenrevik.base.util.StringUtils
import prefs.PreferenceHelper
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.Socket

class TcpRequestClient {

    /** The request headers as one "key=value&key=value" line, or null when there are none. */
    private fun headerUint(headers: Map<String?, String?>): String? =
        headers.entries.filter { it.key != null }.joinToString("&") { "${it.key}=${it.value ?: ""}" }
            .ifEmpty { null }

    fun requestOverTcp(
        url: String?,
        bs: ByteArray?,
        headers: Map<String?, String?>
    ): TcpResult {
        // Network and URL checks come first, so no socket is opened for codes 1012 or 1001.
        if (!NetworkUtils.isNetworkAvailable()) {
            return TcpResult.Response.error("KwTcp net unAvailable", 1012)
        }
        if (url == null) {
            return TcpResult.Response.error("KwTcp url Illegal null", 1001)
        }
        val start: Long = SystemClock.elapsedRealtime()
        val socket: Socket
        socket = try {
            // The host comes from preferences with a fallback address, and the port is fixed at
            // 80. This constructor connects at once, so the 10 s read timeout set below does not
            // bound the connect.
            Socket(PreferenceHelper.getString("", "kwtcp_proxy_server", "203.0.113.10"), 80)
        } catch (e: Exception) {
            return TcpResult.Response.error("KwTcp create socket Exception: $e ${e.message}", 1101)
        }
        try {
            // The timeout applies to each blocking read. A read that stalls longer throws, which
            // ends as 1104 during the status line or 1108 during the body.
            socket.setSoTimeout(10000)
        } catch (e: Exception) {
            IoUtils.closeQuietly(socket)
            return TcpResult.Response.error("KwTcp create socket Exception: $e ${e.message}", 1101)
        }
        val inputStream: InputStream
        val outputStream: OutputStream
        try {
            inputStream = socket.getInputStream()
            outputStream = socket.getOutputStream()
        } catch (e: Exception) {
            IoUtils.closeQuietly(socket)
            return TcpResult.Response.error("KwTcp socket getStream Exception: $e ${e.message}", 1102)
        }
        try {
            // write request
            val charset = Charsets.UTF_8
            val newLineBytes: ByteArray = "\n".toByteArray(charset)
            val tcpHeader: String? = headerUint(headers)
            val useTcpHeader = !tcpHeader.isNullOrEmpty()
            try {
                outputStream.write("pro".toByteArray(charset))
                // The mode letter encodes which parts follow. H means a body and a header line, P
                // a body only, A a header line only, and G neither. For example, bs == null with
                // headers {"a":"1"} sends "proA".
                outputStream.write(
                    (if (bs != null) {
                        if (useTcpHeader) "H" else "P"
                    } else {
                        if (useTcpHeader) "A" else "G"
                    }).toByteArray(charset)
                )
                outputStream.write(newLineBytes)
                outputStream.write(DeviceUtils.INSTALL_SOURCE_CAR.toByteArray(charset))
                outputStream.write(newLineBytes)
                outputStream.write(DeviceUtils.getCarDeviceId().toByteArray(charset))
                outputStream.write(newLineBytes)
                outputStream.write(url.toByteArray(charset))
                outputStream.write(newLineBytes)
                // The body block is its byte length on its own line, then the raw bytes, a newline
                // and a fixed JSON content-type line.
                if (bs != null) {
                    outputStream.write(bs.size.toString().toByteArray(charset))
                    outputStream.write(newLineBytes)
                    outputStream.write(bs)
                    outputStream.write(newLineBytes)
                    outputStream.write("content-type=application/json".toByteArray(charset))
                    outputStream.write(newLineBytes)
                }
                if (!tcpHeader.isNullOrEmpty()) {
                    outputStream.write(tcpHeader.toByteArray(charset))
                    outputStream.write(newLineBytes)
                }
                outputStream.flush()
            } catch (e: Exception) {
                return TcpResult.Response.error("KwTcp socket OutputStream write Exception: $e ${e.message}", 1103)
            }

            // read response
            val oneByte = ByteArray(1)
            val sb = StringBuilder()
            try {
                // Reads one byte at a time so that nothing past the first '\n' is consumed. If the
                // stream ends first, the loop stops with whatever was read.
                while (inputStream.read(oneByte) == 1) {
                    if (oneByte[0] == '\n'.code.toByte()) {
                        // end of first line
                        break
                    }
                    sb.append(((oneByte[0].toInt() and 0xffff)).toChar())
                }
            } catch (e: Exception) {
                return TcpResult.Response.error("KwTcp socket InputStream read firstLine Exception: $e ${e.message}", 1104)
            }

            // check first line
            val stateLine: String = sb.toString().trim { it <= ' ' }
            // On a non-"ok" status, one more line is appended straight onto the same builder, with
            // no separator, so the 1105 message carries the server's detail. A read error in that
            // step is ignored.
            if (!stateLine.startsWith("ok")) {
                try {
                    while (inputStream.read(oneByte) == 1) {
                        if (oneByte[0] == '\n'.code.toByte()) {
                            // end of next line
                            break
                        }
                        sb.append(((oneByte[0].toInt() and 0xffff)).toChar())
                    }
                } catch (e: Exception) {
                }
                return TcpResult.Response.error("KwTcp socket read stateLine not ok :$sb", 1105)
            }
            // try read content
            if (stateLine.length == 2) {
                // ok\n means content-length = 0
                return TcpResult.Response.success(null, SystemClock.elapsedRealtime() - start, 0L)
            }
            val lengthStr: String = stateLine.substring(2)
            // The text after "ok" is the body length, so "ok1234" gives 1234. A value below zero,
            // including the -1 default passed to toInt, is rejected with 1107.
            val contentLen: Int = StringUtils.toInt(lengthStr, -1)
            if (contentLen < 0) {
                return TcpResult.Response.error("KwTcp socket read content length <0 $lengthStr", 1107)
            }
            if (contentLen == 0) {
                return TcpResult.Response.success(null, SystemClock.elapsedRealtime() - start, 0L)
            }
            // Each read asks for at most the remaining length, so no bytes beyond the body are
            // taken. For example, 20000 bytes arrive in reads of up to 8192, 8192 and 3616.
            val chunkSize = minOf(contentLen, 8192)
            val content = ByteArrayOutputStream(chunkSize)
            val buffer = ByteArray(chunkSize)
            var read = 0
            var costFirst: Long = 0
            while (read < contentLen) {
                try {
                    val count = inputStream.read(buffer, 0, minOf(buffer.size, contentLen - read))
                    if (count < 0) {
                        return TcpResult.Response.error("KwTcp socket read content: end of stream at $read/$contentLen", 1108)
                    }
                    content.write(buffer, 0, count)
                    read += count
                    // Records the time to the first body chunk. If that is still 0 ms, the next
                    // chunk sets it.
                    if (costFirst <= 0) {
                        costFirst = SystemClock.elapsedRealtime() - start
                    }
                } catch (e: Exception) {
                    return TcpResult.Response.error("KwTcp socket read content:${e.message}", 1108)
                }
            }
            val data = content.toByteArray()
            // costTotal counts only the time after the first chunk. For example, a first chunk at
            // 120 ms and completion at 500 ms gives success(data, 120, 380).
            val costTotal: Long = SystemClock.elapsedRealtime() - start - costFirst
            return TcpResult.Response.success(data, costFirst, costTotal)
        } finally {
            // Runs on every return once the streams exist, error paths included, so the socket is
            // always closed.
            IoUtils.closeQuietly(socket)
            IoUtils.closeQuietly(outputStream)
            IoUtils.closeQuietly(inputStream)
        }
    }


}
