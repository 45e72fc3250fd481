package cn.zenrevik.unkeep.vip.bean;

/**
 * The rights to download one quality.
 */
public class DownloadAuthInfo extends QualityAuthInfo {

    public DownloadAuthInfo(Enum<?> qualityType) {
        super(qualityType);
    }
}
