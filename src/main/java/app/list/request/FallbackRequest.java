/*
 * Adds nothing to ListRequest, so it carries only the paging and filter fields and a null CGI
 * builder.
 */
package app.list.request;

public class FallbackRequest extends ListRequest {
}
