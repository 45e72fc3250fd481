/*
 * List request carrying one keyword string, which is null until set.
 */
package app.list.request;

public class KeywordRequest extends ListRequest{
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
