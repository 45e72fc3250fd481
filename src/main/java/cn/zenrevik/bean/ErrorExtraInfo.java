/*
 * Carries what is known about a failed request or playback: result codes, error text, url and
 * server addresses, plus an in-memory HttpResult. Both the Serializable and the Parcelable forms
 * carry only the eight plain fields. httpResult is carried by neither, so after either round trip
 * it is null.
 */
package cn.zenrevik.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

import cn.zenrevik.base.http.HttpResult;

/**
 * What is known of a failed fetch or play: the HTTP result and codes, the url and server, the error text.
 */
public class ErrorExtraInfo implements Serializable, Parcelable {

    private int code;
    private int response_code;
    private int nativeMpError;
    private String errorDescribe;
    private String exception;
    private String url;
    private String serverIp;
    private String cdnIP;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public int getNativeMpError() {
        return nativeMpError;
    }

    public void setNativeMpError(int nativeMpError) {
        this.nativeMpError = nativeMpError;
    }

    public String getErrorDescribe() {
        return errorDescribe;
    }

    public void setErrorDescribe(String errorDescribe) {
        this.errorDescribe = errorDescribe;
    }

    public String getException() {
        return exception;
    }

    public void setException(String exception) {
        this.exception = exception;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getCdnIP() {
        return cdnIP;
    }

    public void setCdnIP(String cdnIP) {
        this.cdnIP = cdnIP;
    }

    /**
     * transient keeps HttpResult out of Java serialization, and writeToParcel skips it too.
     */
    private transient HttpResult httpResult;

    public ErrorExtraInfo() {
    }

    public HttpResult getHttpResult() {
        return httpResult;
    }

    public void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    /**
     * Reads three ints and then five strings, in the order writeToParcel writes them; a new field
     * must go at the same position in both.
     */
    protected ErrorExtraInfo(Parcel in) {
        code = in.readInt();
        response_code = in.readInt();
        nativeMpError = in.readInt();
        errorDescribe = in.readString();
        exception = in.readString();
        url = in.readString();
        serverIp = in.readString();
        cdnIP = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Int fields default to 0, so codes that were never set are sent as 0; null strings are
        // written as null and read back as null.
        dest.writeInt(code);
        dest.writeInt(response_code);
        dest.writeInt(nativeMpError);
        dest.writeString(errorDescribe);
        dest.writeString(exception);
        dest.writeString(url);
        dest.writeString(serverIp);
        dest.writeString(cdnIP);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this creator; createFromParcel rebuilds the object through the Parcel
     * constructor.
     */
    public static final Creator<ErrorExtraInfo> CREATOR = new Creator<ErrorExtraInfo>() {
        @Override
        public ErrorExtraInfo createFromParcel(Parcel in) {
            return new ErrorExtraInfo(in);
        }

        @Override
        public ErrorExtraInfo[] newArray(int size) {
            return new ErrorExtraInfo[size];
        }
    };
}
