package model;

import java.io.Serializable;

/** The server's answer to a reported play state: code 200 when it was taken. */
public class CrossClientPlayResult implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
