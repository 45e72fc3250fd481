package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicQualityType;

/**
 * The rights to download one quality.
 */
public class DownloadAuthInfo extends QualityAuthInfo {

    public DownloadAuthInfo(MusicQualityType qualityType) {
        super(qualityType);
    }
}
