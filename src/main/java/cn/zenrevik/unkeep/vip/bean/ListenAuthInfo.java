package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant.MusicQualityType;

/**
 * The rights to listen to one quality.
 */
public class ListenAuthInfo extends QualityAuthInfo {

    public ListenAuthInfo(MusicQualityType qualityType) {
        super(qualityType);
    }
}
