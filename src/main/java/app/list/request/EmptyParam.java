/*
 * Adds no fields or overrides, relying wholly on ListRequest.
 */
package app.list.request;

public class EmptyParam extends ListRequest {
}
