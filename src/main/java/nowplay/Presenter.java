/*
 * Lifecycle contract: attach binds a model and a view, and release unbinds them.
 */
package nowplay;

public interface Presenter<M, V> {

    void attach(M model, V view);

    void release();

}
