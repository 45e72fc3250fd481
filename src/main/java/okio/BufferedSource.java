/*
 * Declares a buffered input interface over a Source that is also a ReadableByteChannel. It offers
 * lookahead and search (request, require, peek, indexOf, indexOfElement, select) next to reads of
 * bytes, integers, byte arrays, byte strings and text. A caller can ask for a byte count through
 * request or require before reading fixed-size values.
 */
package okio;

import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    Buffer2 buffer();

    long bytesAvailable() throws IOException;

    boolean exhausted() throws IOException;

    Buffer2 getBuffer();

    long indexOf(byte b) throws IOException;

    long indexOf(ByteString byteString) throws IOException;

    long indexOfElement(ByteString byteString) throws IOException;

    InputStream inputStream();

    BufferedSource peek();

    byte readByte() throws IOException;

    byte[] readByteArray() throws IOException;

    byte[] readByteArray(long j) throws IOException;

    ByteString readByteString(long j) throws IOException;

    int readInt() throws IOException;

    long readLong() throws IOException;

    short readShort() throws IOException;

    /**
     * Unlike readUtf8 below, the caller chooses the charset used to decode the j bytes.
     */
    String readString(long j, Charset charset) throws IOException;

    String readUtf8(long j) throws IOException;

    String readUtf8Line() throws IOException;

    String readUtf8LineStrict(long j) throws IOException;

    /**
     * Reports through its boolean result, while require below returns nothing and can signal only
     * by throwing IOException.
     */
    boolean request(long j) throws IOException;

    void require(long j) throws IOException;

    int select(hd.Options options) throws IOException;

    void skip(long j) throws IOException;
}
