/*
 * An AsyncTimeout that closes the socket when its deadline passes, which aborts blocked I/O. The
 * timeout is reported as a SocketTimeoutException that carries any cause.
 */
package okio

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level

/**
 * Guard against slow or unreliable sockets.
 */
private class p_2(private val socket: Socket) : AsyncTimeout() {

  override fun newTimeoutException(cause: IOException?): IOException {
    val ioe = SocketTimeoutException("timeout")
    if (cause != null) {
      ioe.initCause(cause)
    }
    return ioe
  }

  override fun timedOut() {
    try {
      socket.close()
    } catch (e: Exception) {
      l_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    } catch (e: AssertionError) {
      // Only AssertionErrors for which k_2.c returns true are logged; any other is rethrown.
      if (!k_2.c(e)) {
        throw e
      }
      l_2.a().log(Level.WARNING, "Failed to close timed out socket $socket", e)
    }
  }
}
