/*
 * A plain data holder: three string fields, each with a getter and a setter that store the value
 * as given, with no checks, so each field stays null until it is set.
 */
package priletra;

/**
 * The kids zone's index header: the VIP badge, slogan and name.
 */
public class PrileTraIndexInfo {
    private String vipIcon;
    private String vipSlogon;
    private String vipName;

    public String getVipIcon() {
        return vipIcon;
    }

    public void setVipIcon(String vipIcon) {
        this.vipIcon = vipIcon;
    }

    public String getVipSlogon() {
        return vipSlogon;
    }

    public void setVipSlogon(String vipSlogon) {
        this.vipSlogon = vipSlogon;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }
}
