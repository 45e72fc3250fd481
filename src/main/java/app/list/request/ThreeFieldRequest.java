package app.list.request;

/**
 * Base request holding three independent string fields, extended by the album and artist search
 * requests.
 */
public class ThreeFieldRequest extends ListRequest {
    private String first;
    private String second;
    private String third;

    public String getThird() {
        return third;
    }

    public String getSecond() {
        return second;
    }

    public String getFirst() {
        return first;
    }

    public void setThird(String third) {
        this.third = third;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void setFirst(String first) {
        this.first = first;
    }
}
