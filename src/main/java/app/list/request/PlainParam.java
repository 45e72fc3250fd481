/*
 * Empty ListRequest subclass; all its state is inherited.
 */
package app.list.request;

public class PlainParam extends ListRequest {

}
