/*
 * Empty ListRequest subtype that inherits the base getCgiProperties, which returns null.
 */
package app.list.request;

public class BlankListRequest extends ListRequest {
}
