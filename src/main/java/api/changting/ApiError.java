/*
 * Error passed to a ResponseCallback: a code defaulting to 30001, a message and extra text.
 */
package api.changting;

public class ApiError {
    public int code = 30001;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "code： " + code + " msg: " + message + " extra: " + extra;
    }
}
