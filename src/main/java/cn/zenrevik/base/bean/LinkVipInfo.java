/*
 * Carries a VIP tip text and its expiry as two serializable string fields with plain accessors.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The tip text and expiry of a linked VIP.
 */
public class LinkVipInfo implements Serializable {

    private String tipText;
    /**
     * Kept as text, never parsed here; callers get back exactly the string that was set.
     */
    private String expireTime;

    public String getTipText() {
        return tipText;
    }

    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }
}
