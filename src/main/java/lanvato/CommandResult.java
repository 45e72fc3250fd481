/*
 * An immutable command result: an int code, a message and optional string data, with one factory
 * per code. The non-negative codes are SUCCESS, DOWNLOAD_STARTED and NO_CHANGE; FAILURE, ERROR and
 * the specific refusals are negative. toMap flattens a result into key-value form.
 */
package lanvato;

import java.util.HashMap;
import java.util.Map;

/**
 * The answer to an executeCommand call: a code (0 success), a message and, for queries, data.
 */
public class CommandResult {
    public static final int SUCCESS = 0;
    public static final int DOWNLOAD_STARTED = 1;
    public static final int NO_CHANGE = 2;
    public static final int FAILURE = -1;
    public static final int ERROR = -2;
    public static final int NEED_LOGIN = -3;
    public static final int NEED_VIP = -4;
    public static final int NO_PERMISSION = -5;
    public static final int NOT_FOUND = -6;
    public static final int NO_DATA = -7;

    public final int code;
    public final String msg;
    /**
     * Null unless the result came from successWithData or the constructor; toMap leaves the data
     * key out when it is null.
     */
    public final String data;

    public CommandResult(int code, String msg, String data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public static CommandResult success() {
        return new CommandResult(SUCCESS, "success", null);
    }

    public static CommandResult successWithData(String data) {
        return new CommandResult(SUCCESS, "success", data);
    }

    public static CommandResult downloadStarted() {
        return new CommandResult(DOWNLOAD_STARTED, "download started", null);
    }

    public static CommandResult noChange() {
        return new CommandResult(NO_CHANGE, "no change", null);
    }

    /**
     * The message is the caller's own and may be null; toMap keeps a null msg under its key.
     */
    public static CommandResult failure(String msg) {
        return new CommandResult(FAILURE, msg, null);
    }

    public static CommandResult error(String msg) {
        return new CommandResult(ERROR, msg, null);
    }

    public static CommandResult needLogin() {
        return new CommandResult(NEED_LOGIN, "need login", null);
    }

    public static CommandResult needVip() {
        return new CommandResult(NEED_VIP, "need vip", null);
    }

    public static CommandResult noPermission() {
        return new CommandResult(NO_PERMISSION, "no permission", null);
    }

    public static CommandResult notFound(String msg) {
        return new CommandResult(NOT_FOUND, msg, null);
    }

    public static CommandResult noData(String msg) {
        return new CommandResult(NO_DATA, msg, null);
    }

    /** The map that goes back over AIDL: "code", "msg" and "data" when there is data. */
    public static Map<String, Object> toMap(CommandResult result) {
        // success() maps to {code=0, msg=success} with no data key, while successWithData("x")
        // adds data=x. The code goes in as a boxed Integer, and a null result throws
        // NullPointerException.
        Map<String, Object> map = new HashMap<>();
        map.put("code", result.code);
        map.put("msg", result.msg);
        if (result.data != null) {
            map.put("data", result.data);
        }
        return map;
    }

    @Override
    public String toString() {
        return "CommandResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
