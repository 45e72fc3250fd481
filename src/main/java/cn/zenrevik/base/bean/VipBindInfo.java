/*
 * Holds the VIP rights bound to an account together with the title, tips and contact texts of the
 * dialog that shows them. All four are plain fields behind getters and setters.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP rights bound to the account, with the dialog texts that show them.
 */
public class VipBindInfo implements Serializable {

    private String title;
    private String tips;
    private String contact;
    private List<VipUserInfo> vipInfos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returns the stored list itself, not a copy, and it stays null until setVipInfos is called.
     */
    public List<VipUserInfo> getVipInfos() {
        return vipInfos;
    }

    public void setVipInfos(List<VipUserInfo> vipInfos) {
        this.vipInfos = vipInfos;
    }
}
