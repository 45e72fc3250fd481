package model;

import java.io.Serializable;

/**
 * Whether an item is collected: the server's status text ("已收藏"/"未收藏"), with the reply's code and message.
 */
public class CollectStatus implements Serializable {

    private int code;
    private String msg;
    private String status;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return status;
    }
}
