/*
 * Holds a status code, a tm string and a message set through setters, and reports success only
 * when status equals 200.
 */
package cn.zenrevik.open.base;

public class PhoneCodeResult {

    private int status;
    private String tm;
    private String message;

    public String getMessage() {
        return message;
    }

    public String getTm() {
        return tm;
    }

    /**
     * An unset status stays 0, so a fresh object reports false.
     */
    public boolean isSuccess() {
        return status == 200;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTm(String tm) {
        this.tm = tm;
    }

    @Override
    public String toString() {
        return "PhoneCodeResult{" +
                "status=" + status +
                ", tm='" + tm + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}
