package okio;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Static entry points that forward to Buffering and StreamAdapters, so callers need only this one
 * class.
 */
public final class SocketUtil {
    public static final BufferedSink buffer(Sink sink) {
        return Buffering.buffer(sink);
    }

    public static final BufferedSource buffer(Source source) {
        return Buffering.buffer(source);
    }

    /**
     * Lets socket code tell the Android getsockname AssertionError apart from other assertion
     * failures.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError assertionError) {
        return StreamAdapters.isAndroidGetsocknameError(assertionError);
    }

    public static final Sink sink(Socket socket) throws IOException {
        return StreamAdapters.sink(socket);
    }

    public static final Source source(InputStream inputStream) {
        return StreamAdapters.source(inputStream);
    }

    public static final Source source(Socket socket) throws IOException {
        return StreamAdapters.source(socket);
    }
}
