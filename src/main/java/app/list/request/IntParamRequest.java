/*
 * Final list request carrying one int value, 0 until set, through final accessors.
 */
package app.list.request;

/**
 * @ClassName IntParamRequest
 */
public final class IntParamRequest extends ListRequest {
    private int value;

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
