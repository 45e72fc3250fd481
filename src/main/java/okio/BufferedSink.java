/*
 * Declares a buffered output interface over a Sink that is also a WritableByteChannel. It adds
 * writes for byte strings, byte arrays, integers and UTF-8 text, and each write returns a
 * BufferedSink so calls can be chained.
 */
package okio;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    Buffer2 buffer();

    @Override
    void flush() throws IOException;

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink write(byte[] bArr) throws IOException;

    /**
     * Writes part of bArr, selected by the two int arguments, rather than the whole array as the
     * overload above does.
     */
    BufferedSink write(byte[] bArr, int i, int i2) throws IOException;

    BufferedSink writeByte(int i) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeLong(long j) throws IOException;

    BufferedSink writeShort(int i) throws IOException;

    BufferedSink writeUtf8(String str) throws IOException;

    /**
     * Writes only a range of str, selected by the two int arguments.
     */
    BufferedSink writeUtf8(String str, int i, int i2) throws IOException;
}
