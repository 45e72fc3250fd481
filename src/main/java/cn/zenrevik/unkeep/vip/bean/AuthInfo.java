/*
 * Holds one quality right as plain fields with getters and setters. The only behaviour it adds is
 * ordering by bitrate, which makes a list of rights sortable from low to high. It is Serializable,
 * and every field is a String or a primitive.
 */
package cn.zenrevik.unkeep.vip.bean;

import java.io.Serializable;

/**
 * The right to one quality of a song: format, bitrate, price, the pay policy. Sorted by bitrate.
 */
public class AuthInfo implements Serializable, Comparable<AuthInfo> {

    private String format;
    private String quality;
    private String pid;
    private String opid;
    /**
     * Read lowercased by MusicAuthInfo.getPlayAuthResult, which looks for "vip", "song" and
     * "album" inside it.
     */
    private String policy;
    /**
     * Compared exactly (case-sensitive) against "vip" by MusicAuthInfo.needTsVip.
     */
    private String payType;
    /**
     * Compared with the bitrate of a requested quality when picking a right, and the only field
     * compareTo uses.
     */
    private int bitrate;
    /**
     * getPlayAuthResult takes state 0 to mean the user already holds this right; any other value
     * means they do not.
     */
    private int state;
    /**
     * Passed unchanged into the MusicAuthResult, and a nonzero value with payType "vip" makes
     * needTsVip true.
     */
    private int authCode;
    private long albumId;
    private double price;
    private double oprice;
    private double cost;

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOpid() {
        return opid;
    }

    public void setOpid(String opid) {
        this.opid = opid;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getAuthCode() {
        return authCode;
    }

    public void setAuthCode(int authCode) {
        this.authCode = authCode;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getOprice() {
        return oprice;
    }

    public void setOprice(double oprice) {
        this.oprice = oprice;
    }

    public double getCost() {
        return cost;
    }

    public void setCost(double cost) {
        this.cost = cost;
    }

    @Override
    public int compareTo(AuthInfo o) {
        // Integer.compare avoids the overflow a subtraction could give. Two rights with the same
        // bitrate compare as 0 whatever their format, so sorting keeps no order among them.
        // Example: 128 against 320 gives a negative result.
        return Integer.compare(bitrate, o.bitrate);
    }
}
