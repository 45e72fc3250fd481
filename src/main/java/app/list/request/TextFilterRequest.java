/*
 * Final ListRequest carrying one text string, null until set, with no CGI builder of its own.
 */
package app.list.request;

public final class TextFilterRequest extends ListRequest {
    private String text;

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }
}
