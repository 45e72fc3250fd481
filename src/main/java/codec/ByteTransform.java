/*
 * One method over a code, source bytes at an offset, and an output buffer with a length; it
 * returns an int.
 */
package codec;

public interface ByteTransform {
    int transform(int code, byte[] data, int offset, byte[] buffer, int len);
}
