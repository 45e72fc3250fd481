/*
 * Exposes a long duration through a getter only; it defaults to 0.
 */
package app.list.request;

public class DurationParam extends ListRequest {
    private long duration;

    public long getDuration() {
        return duration;
    }
}
