/*
 * Holds a temporary visitor account's uid, sid, token and type as plain fields behind getters and
 * setters.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A temporary (visitor) account: uid, sid and its type.
 */
public class TempUserInfo implements Serializable {

    private String uid;
    private String sid;
    private String token;
    private int type;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A second name for getUid that returns the same uid field.
     */
    public String getUserId() {
        return uid;
    }
}
