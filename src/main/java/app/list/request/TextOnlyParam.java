/*
 * ListRequest subclass with no fields, offering only setKeyword and setLabel.
 */
package app.list.request;

public class TextOnlyParam extends ListRequest {

    public void setKeyword(String keyword) {
    }

    public void setLabel(String label) {
    }
}
