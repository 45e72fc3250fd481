package cn.zenrevik.mod.userinfo.login;

/**
 * The account a sign-in token stands for, as the sign-in server answers it.
 */
public class LoginUserInfo {
    public int uid;
    public String sid;
    public String userName;
    public String nickName;
    public String headUrl;

    @Override
    public String toString() {
        return "LoginUserInfo{uid=" + uid + ", userName=" + userName + "}";
    }
}
