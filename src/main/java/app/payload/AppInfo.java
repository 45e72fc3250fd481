/*
 * Carries an app's name, version, channel and install type, and turns them into a JSON object.
 */
package app.payload;

import org.json.JSONObject;

public class AppInfo {
    private String name;
    private String version;
    private String channel;
    private int installType;

    public String getChannel() {
        return this.channel;
    }

    public int getInstallType() {
        return this.installType;
    }

    public String getName() {
        return this.name;
    }

    public String getVersion() {
        return this.version;
    }

    public void setChannel(String value) {
        this.channel = value;
    }

    public void setInstallType(int value) {
        this.installType = value;
    }

    public void setName(String value) {
        this.name = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public JSONObject toJson() {
        JSONObject val = new JSONObject();
        try {
            // put with a null value removes the key, so unset strings are absent, while
            // installType always appears, as 0 if unset. Errors are swallowed, and whatever was
            // added is returned.
            val.put("name", this.getName());
            // The version is written under the shorter key ver.
            val.put("ver", this.getVersion());
            val.put("channel", this.getChannel());
            val.put("installType", this.getInstallType());
        } catch (Exception dbg) {
        }
        return val;
    }
}
