/*
 * Writes buffered bytes to an OutputStream one head segment at a time, checking timeout before
 * each chunk. Each segment is recycled into SegmentPool once fully consumed. close and flush pass
 * straight to the stream.
 */
package okio

import segment.SegmentPool
import segment.Util
import java.io.IOException
import java.io.OutputStream

/**
 * Adapts an output stream to a sink.
 */
private class n_2(
    private val out: OutputStream,
    private val timeout: Timeout
) : Sink {

  @Throws(IOException::class)
  override fun close() = out.close()

  @Throws(IOException::class)
  override fun flush() = out.flush()

  override fun timeout() = timeout

  override fun toString() = "sink($out)"

  @Throws(IOException::class)
  override fun write(source: Buffer, byteCount: Long) {
    Util.checkOffsetAndCount(source.Y(), 0L, byteCount)
    var remaining = byteCount
    while (remaining > 0) {
      timeout.f()
      val head = source.e!!
      // Copies no more than the head segment's unread bytes, so a 10-byte write over segments of 4
      // and 6 bytes takes two passes.
      val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
      out.write(head.data, head.pos, toCopy)

      head.pos += toCopy
      remaining -= toCopy
      source.X(source.Y() - toCopy)

      if (head.pos == head.limit) {
        source.e = head.pop()
        SegmentPool.recycle(head)
      }
    }
  }
}
