/*
 * Describes an add or delete on a target id, stored as an int code and read back as a name.
 */
package app.list.request;

/**
 * 修改操作请求参数
 */
public class ModifyOperationParam extends ListRequest {
    private String targetId;
    private int operationType; // 1: add, 2: delete
    
    public String getTargetId() {
        return targetId;
    }
    
    /**
     * Maps code 1 to add and code 2 to delete; any other code, including the default 0, yields an
     * empty string.
     */
    public String getOperationName() {
        switch (operationType) {
            case 1:
                return "add";
            case 2:
                return "delete";
            default:
                return "";
        }
    }
    
    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
    
    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }
}
