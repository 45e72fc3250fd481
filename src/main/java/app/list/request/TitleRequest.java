/*
 * List request exposing one title string, which starts as null.
 */
package app.list.request;

/**
 * @ClassName TitleRequest
 */
public class TitleRequest extends ListRequest {
    private String title;

    public String getTitle() {
        return title;
    }
}
