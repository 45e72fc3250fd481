package entry;

/**
 * One item a Releasable is asked to accept.
 */
public interface Entry {
}
