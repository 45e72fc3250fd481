/*
 * List request naming an item and an operation code, which it exposes as an ADD or DEL string.
 */
package app.list.request;

/**
 * @ClassName OperationRequest
 */
public class OperationRequest extends ListRequest {
    private String name;
    private int operationType;          //0 - 默认，1 - 正向， 2 - 逆向

    public String getName() {
        return name;
    }

    /**
     * Maps 1 to "ADD" and 2 to "DEL"; 0 and any other code, such as 3 or -1, give an empty string.
     */
    public String getOperation() {
        switch (operationType) {
            case 1:
                return "ADD";
            case 2:
                return "DEL";
            default:
                return "";
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
