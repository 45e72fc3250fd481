/*
 * Releasable base whose release does nothing; subclasses still implement accept.
 */
package resource;

public abstract class BaseResource implements Releasable {

    @Override
    public void release() {

    }
}
