/*
 * Generic holder for a decode outcome: a numeric code, a message, an extra string and a typed
 * payload, filled through setters and read through getters.
 */
package app.decode;

public class DecodeResult<T extends Object> {
    private int code;
    private String message;
    private String extra;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getExtra() {
        return extra;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Starts from Object's own toString and appends code, message and extra; the payload is left
     * out, so a large data object is never rendered.
     */
    @Override
    public String toString() {
        return super.toString() + " code: " + code + " message: " + message + " extra: " + extra;
    }
}
