/*
 * Final PagedParam over ListRequest with no body of its own.
 */
package app.list.request;

public final class PagedSimpleParam extends PagedParam<ListRequest> {}
