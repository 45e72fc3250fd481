package app.list.request;

/**
 * List request exposing one text string, which starts as null.
 */
public class TextRequest extends ListRequest {
    private String text;

    public String getText() {
        return text;
    }
}
