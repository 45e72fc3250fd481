/*
 * Reports a new collected state, or a cancellation.
 */
package nowplay;

public interface OrderCallback {

    void onCancel();

    void onChanged(boolean refresh);

}
