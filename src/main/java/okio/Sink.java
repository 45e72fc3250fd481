/*
 * Declares the basic output contract: write takes j bytes from a Buffer2, flush and close come
 * from Flushable and Closeable, and timeout returns the Timeout for the sink.
 */
package okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public interface Sink extends Closeable, Flushable {
    @Override
    void close() throws IOException;

    @Override 
    void flush() throws IOException;

    Timeout timeout();

    void write(Buffer2 buffer2, long j) throws IOException;
}
