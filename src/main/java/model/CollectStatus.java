package model;

import java.io.Serializable;

/**
 * Whether an item is collected: the reply's code and message, the message being the status text
 * ("已收藏"/"未收藏").
 */
public class CollectStatus implements Serializable {

    private int code;
    private String msg;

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
        return msg;
    }
}
