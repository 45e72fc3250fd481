/*
 * Holds the fields of that reply as plain Serializable properties. Each getter returns what its
 * setter last stored, with no checks; unset numbers stay 0 and unset strings stay null.
 */
package bean;

import java.io.Serializable;

/**
 * The reply to reporting the play state for play on other devices.
 */
public class CrossClientPostResult implements Serializable {

    private int code;
    private String msg;
    /**
     * A long, so it keeps values beyond the int range.
     */
    private long curTime;
    private String reqId;
    /**
     * The accessors for tId are named getTId and setTId, with a capital T.
     */
    private String tId;
    private String profileId;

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

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public String getReqId() {
        return reqId;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public String getTId() {
        return tId;
    }

    public void setTId(String tId) {
        this.tId = tId;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }
}
