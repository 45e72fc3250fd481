/*
 * Holds a user's id, login flag, member level and id type, and writes them to JSON through toJson.
 */
package app.payload;

import org.json.JSONObject;

public class UserInfo2 {
    private String id;
    private boolean login;
    private int memberLevel;
    private int idType;

    public String getId() {
        return this.id;
    }

    public int getIdType() {
        return this.idType;
    }

    public int getMemberLevel() {
        return this.memberLevel;
    }

    public boolean isLogin() {
        return this.login;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setIdType(int value) {
        this.idType = value;
    }

    public void setLogin(boolean value) {
        this.login = value;
    }

    public void setMemberLevel(int value) {
        this.memberLevel = value;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // putOpt omits id when it is null, while login and memberLevel are always written.
            result.putOpt("id", this.getId());
            result.putOpt("login", this.isLogin());
            result.putOpt("memberLevel", this.getMemberLevel());
            // idType is included only for logged-in users. A logged-out user yields id, login
            // false and memberLevel alone.
            if (this.isLogin()) {
                result.put("idType", this.getIdType());
            }
        } catch (Exception dbg) {
        }
        return result;
    }
}
