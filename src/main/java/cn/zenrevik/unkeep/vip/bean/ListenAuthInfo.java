package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

/**
 * The rights to listen to one quality.
 */
public class ListenAuthInfo extends QualityAuthInfo {

    public ListenAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        super(qualityType);
    }
}
