/*
 * Final, empty ListRequest subtype whose getCgiProperties is the inherited null.
 */
package app.list.request;

public final class StubRequest extends ListRequest {
}
