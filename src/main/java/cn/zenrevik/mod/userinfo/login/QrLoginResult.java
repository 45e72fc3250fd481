package cn.zenrevik.mod.userinfo.login;

/**
 * One check of a scanned QR code: 1 logged in, 2 waiting for confirmation, 3 code expired,
 * 4 HTTP or data error, 5 no token yet; 0 when the check was cancelled.
 */
public class QrLoginResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
