/*
 * ListRequest describing an add or delete operation on a named source, with the numeric operation
 * type exposed as a text name.
 */
package app.list.request;

public class OperationRequest2 extends ListRequest {
    private String sourceName;
    /**
     * 操作类型(1: add 2: del)
     */
    private int operationType;

    public String getSourceName() {
        return sourceName;
    }

    public String getOperationName() {
        // Maps 1 to ADD and 2 to DEL; any other value, including the unset default 0, gives an
        // empty string.
        switch (operationType) {
            case 1:
                return "ADD";
            case 2:
                return "DEL";
            default:
                return "";
        }
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
