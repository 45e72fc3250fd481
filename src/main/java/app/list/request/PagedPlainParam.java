/*
 * Final PagedParam over ListRequest with an empty body.
 */
package app.list.request;

public final class PagedPlainParam extends PagedParam<ListRequest> {}
