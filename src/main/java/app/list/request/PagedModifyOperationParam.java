/*
 * Paged version of ModifyOperationParam with the same target id and int operation code, but
 * without a conversion method.
 */
package app.list.request;

/**
 * 修改操作请求参数
 */
public class PagedModifyOperationParam extends PagedParam {
    private String targetId;
    private int operationType; // 1: add, 2: delete
    
    public String getTargetId() {
        return targetId;
    }
    
    /**
     * 1 gives add and 2 gives delete; anything else, including an unset 0, gives an empty string.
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
