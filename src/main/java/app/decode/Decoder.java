/*
 * Contract for turning a raw byte array into a DecodeResult that carries a typed payload.
 */
package app.decode;

public interface Decoder<T extends Object> {
    public DecodeResult<T> decode(byte[] data);
}
