package cn.zenrevik.open.inner;

/**
 * Result codes the open API hands its callers.
 */
public final class ErrorCode {
    private ErrorCode() {
    }

    /**
     * Outcomes of a sign-in attempt, each with the message shown to the user.
     */
    public enum LoginErrorCode {
        SUCCESS(0, "登录成功"),
        LOGINING(1, "正在登录中"),
        PARAMERROR(2, "登录参数错误"),
        HTTPERROR(3, "网络错误，请稍后重试"),
        READYLOGIN(4, "已经登录");

        private final int code;
        private final String message;

        LoginErrorCode(int code, String message) {
            this.code = code;
            this.message = message;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }
}
