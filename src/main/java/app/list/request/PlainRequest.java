package app.list.request;

/**
 * Bare ListRequest subclass that adds no fields or overrides.
 */
public class PlainRequest extends ListRequest {
}
