/*
 * Exposes one name string through a getter only; it is null by default.
 */
package app.list.request;

public class NameParam extends ListRequest {
    private String name;
    
    public String getName() {
        return name;
    }
}
