/*
 * Adds nothing to ListRequest; it carries only the inherited request state.
 */
package app.list.request;

public class BareParam extends ListRequest {
}
