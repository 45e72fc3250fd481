/*
 * Final PagedParam with no added fields, bound to ListRequest.
 */
package app.list.request;

public final class PagedEmptyParam extends PagedParam<ListRequest> {}
