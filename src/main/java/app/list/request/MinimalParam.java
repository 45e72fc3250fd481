/*
 * Final ListRequest subclass with an empty body, carrying only inherited state.
 */
package app.list.request;

public final class MinimalParam extends ListRequest {}
