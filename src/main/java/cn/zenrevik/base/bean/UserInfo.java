/*
 * Holds the signed-in user's session identity and profile and carries it by Java serialization or
 * as an Android Parcel. The Parcel constructor and writeToParcel must keep the same field order.
 * openId and token are not part of the parcel, so a copy rebuilt through CREATOR has them null.
 * getNickName and getUserType derive their values from stored fields and keep no state of their
 * own.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * The signed-in user: uid and sid identify the session; login status 0 is signed out,
 * STATUS_ONLINE a checked session, STATUS_OFFLINE a session kept from the last start.
 */
public class UserInfo implements Serializable, Parcelable {

    /**
     * These values go in loginStatus, next to LOGIN_NP (0) for signed out.
     */
    public static final int STATUS_ONLINE = 1;
    public static final int STATUS_OFFLINE = 2;

    /** The login status of no session. */
    public static final int LOGIN_NP = 0;
    /** Codes a login reports instead of a uid: a session id alone, or a refreshed one. */
    public static final int LOGIN_SID_ONLY = -2;
    public static final int LOGIN_SID_REFRESH = -3;

    public static final String AUTO_LOGIN_TYPE = "auto";
    public static final String LOGIN_KW = "kuwo";
    public static final String LOGIN_QQ = "qq";
    public static final String LOGIN_SINA = "sina";
    public static final String LOGIN_TYPE_QQ = LOGIN_QQ;
    public static final String LOGIN_TYPE_WEIXIN = "weixin";
    public static final String LOGIN_TYPE_PHONE = "phone";

    /**
     * uid and sid are public and also have getters and setters, so code may read or change them
     * either way.
     */
    public int uid;
    public String sid;
    private int loginStatus;
    private String loginType;
    private String userName;
    private String nickName;
    private String headImageUrl;
    private String openId;
    private String token;

    public UserInfo() {
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSessionId() {
        return sid;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * getStatus and getLoginState return the same loginStatus as getLoginStatus.
     */
    public int getStatus() {
        return loginStatus;
    }

    public int getLoginState() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUsername() {
        return userName;
    }

    /**
     * Falls back to userName when nickName is null or empty; for example, nickName "" and userName
     * "abc" gives "abc".
     */
    public String getNickName() {
        return TextUtils.isEmpty(nickName) ? userName : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getHeadUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Reads in exactly the order writeToParcel writes (uid, sid, loginStatus, loginType, userName,
     * nickName, headImageUrl). A field added or moved in one place must be changed in the other.
     */
    protected UserInfo(Parcel in) {
        uid = in.readInt();
        sid = in.readString();
        loginStatus = in.readInt();
        loginType = in.readString();
        userName = in.readString();
        nickName = in.readString();
        headImageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format the Parcel constructor reads back.
        dest.writeInt(uid);
        dest.writeString(sid);
        dest.writeInt(loginStatus);
        dest.writeString(loginType);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(headImageUrl);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android calls this to rebuild UserInfo objects and arrays from a parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /** Account kinds that did not sign in by themselves: silent (auto) sign-in, signed out, guest. */
    public static final String USER_TYPE_PASSIVE = AUTO_LOGIN_TYPE;
    public static final String USER_TYPE_ANONYMOUS = "anonymous";
    public static final String USER_TYPE_GUEST = "guest";

    /** The login type of a session, anonymous while signed out. */
    public String getUserType() {
        // Example: loginStatus 0 gives "anonymous" whatever loginType holds; loginStatus 1 with
        // loginType "qq" gives "qq".
        return loginStatus == LOGIN_NP ? USER_TYPE_ANONYMOUS : loginType;
    }
}
