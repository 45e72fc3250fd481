/*
 * Holds the fields of a server-configured pay banner as plain strings, with a getter and setter
 * for each and no logic. Even values that look numeric, such as weight, status and the times, are
 * kept as text, so callers parse them themselves.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The pay banner the server configures for the car.
 */
public class CarPayBanner implements Serializable {

    /**
     * No field has a default, so every getter returns null until its setter runs.
     */
    private String id;
    private String name;
    /**
     * The version is text, so comparing two versions means string comparison unless the caller
     * parses them.
     */
    private String version;
    private String frontText;
    private String backendText;
    private String icon;
    private String bgUrl;
    private String position;
    /**
     * Kept as text, so ordering banners by weight needs parsing; by string order "10" sorts before
     * "9".
     */
    private String weight;
    /**
     * Compare status with string equality; it is not a number or enum here.
     */
    private String status;
    private String configType;
    private String skipUrl;
    private String bannerUrl;
    private String banner1Url;
    /**
     * Both times are kept exactly as sent, in whatever format the server uses.
     */
    private String updateTime;
    private String createTime;
    /**
     * Each of these three is a single string; if it holds several ids, nothing here splits them.
     */
    private String companyIds;
    private String channelTypes;
    private String channelIds;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public String getBackendText() {
        return backendText;
    }

    public void setBackendText(String backendText) {
        this.backendText = backendText;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getConfigType() {
        return configType;
    }

    public void setConfigType(String configType) {
        this.configType = configType;
    }

    public String getSkipUrl() {
        return skipUrl;
    }

    public void setSkipUrl(String skipUrl) {
        this.skipUrl = skipUrl;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getBanner1Url() {
        return banner1Url;
    }

    public void setBanner1Url(String banner1Url) {
        this.banner1Url = banner1Url;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCompanyIds() {
        return companyIds;
    }

    public void setCompanyIds(String companyIds) {
        this.companyIds = companyIds;
    }

    public String getChannelTypes() {
        return channelTypes;
    }

    public void setChannelTypes(String channelTypes) {
        this.channelTypes = channelTypes;
    }

    public String getChannelIds() {
        return channelIds;
    }

    public void setChannelIds(String channelIds) {
        this.channelIds = channelIds;
    }
}
