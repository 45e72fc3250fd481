/*
 * A Serializable bean with one token string per field plus a timestamp. Each getter returns
 * exactly what its setter stored, and unset fields stay null, or 0 for timestamp.
 */
package bean;

import java.io.Serializable;

/**
 * The listen tokens of a song for each quality, and when they were given.
 */
public class TokenInfo implements Serializable {

    private String l;
    private String h;
    private String s;
    private String f;
    /**
     * Accessors capitalise every letter of the short suffix: hR is read by getHR, dB by getDB, and
     * zPLY by getZPLY.
     */
    private String hR;
    private String dB;
    private String zPLY;
    private String zPGA201;
    /**
     * A long with no unit stated in this class. It is stored and returned unchanged.
     */
    private long timestamp;

    public String getL() {
        return l;
    }

    public void setL(String l) {
        this.l = l;
    }

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getHR() {
        return hR;
    }

    public void setHR(String hR) {
        this.hR = hR;
    }

    public String getDB() {
        return dB;
    }

    public void setDB(String dB) {
        this.dB = dB;
    }

    public String getZPLY() {
        return zPLY;
    }

    public void setZPLY(String zPLY) {
        this.zPLY = zPLY;
    }

    public String getZPGA201() {
        return zPGA201;
    }

    public void setZPGA201(String zPGA201) {
        this.zPGA201 = zPGA201;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
