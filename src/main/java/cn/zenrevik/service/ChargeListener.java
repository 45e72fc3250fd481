package cn.zenrevik.service;

import cn.zenrevik.bean.ErrorExtraInfo;

/**
 * One playback error as the player controller reports it: the PlayDelegate.ErrorCode ordinal,
 * its origin and the native player's what/extra values.
 */
public class ChargeListener {
    public final int source;
    public int code;
    public int what;
    public int extra;
    public int frameworkErr;
    public String errDetail;
    public String message;
    public ErrorType errorType = ErrorType.PLAYER;
    public ErrorExtraInfo errorInfo;

    /** @param source the player type that failed */
    public ChargeListener(int source) {
        this.source = source;
    }

    public ChargeListener setCode(int code) {
        this.code = code;
        return this;
    }

    public ChargeListener setErrorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public ChargeListener setMessage(String message) {
        this.message = message;
        return this;
    }

    public ChargeListener setErrorInfo(ErrorExtraInfo errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    public ChargeListener setWhat(int what, int extra) {
        this.what = what;
        this.extra = extra;
        this.frameworkErr = what;
        this.errDetail = "what:" + what + " extra:" + extra;
        return this;
    }
}
