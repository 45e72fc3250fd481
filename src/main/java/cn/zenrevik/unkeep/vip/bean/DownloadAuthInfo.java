package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

/**
 * The rights to download one quality.
 */
public class DownloadAuthInfo extends QualityAuthInfo {

    public DownloadAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }
}
