/*
 * Lets Glide read one ByteBuffer more than once: rewindAndGet resets the position to zero and
 * returns the buffer itself, and the nested Factory builds one rewinder per buffer for the
 * ByteBuffer data class.
 */
package app.buffer;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferFetcher implements DataRewinder<ByteBuffer> {
    private final ByteBuffer buffer;

    public ByteBufferFetcher(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /**
     * No stream or handle is held, so there is nothing to release.
     */
    @Override
    public void cleanup() {
    }

    @Override
    @NonNull
    public ByteBuffer rewindAndGet() {
        // Rewinds to the start before handing the buffer out.
        ((Buffer) this.buffer).position(0);
        // Only the position is reset; the limit stays where it was.
        return this.buffer;
    }

    public static class Factory implements DataRewinder.Factory<ByteBuffer> {
        public Factory() {
        }

        @Override
        @NonNull
        public Class<ByteBuffer> getDataClass() {
            return ByteBuffer.class;
        }

        @Override
        @NonNull
        public DataRewinder<ByteBuffer> build(ByteBuffer buffer) {
            return new ByteBufferFetcher(buffer);
        }
    }
}
