/*
 * Final, empty ListRequest subtype with only the inherited paging and filter fields.
 */
package app.list.request;

public final class PlaceholderRequest extends ListRequest {
}
