package app.list.request;

/**
 * Final ListRequest subclass that adds no fields or overrides.
 */
public final class SimpleRequest extends ListRequest {
}
