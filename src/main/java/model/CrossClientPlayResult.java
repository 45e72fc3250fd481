package model;

import java.io.Serializable;

/**
 * The reply to reporting the play list for play on other devices (TorroLiaManager reads its code: 200 when the report was taken).
 */
public class CrossClientPlayResult implements Serializable {
    private int code;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
