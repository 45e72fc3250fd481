/*
 * ListRequest carrying a free-form name string, null until set, with no CGI builder.
 */
package app.list.request;

public class NamedListRequest extends ListRequest {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
