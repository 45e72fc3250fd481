package cn.zenrevik.unkeep.vip.bean;

/**
 * The rights to listen to one quality.
 */
public class ListenAuthInfo extends QualityAuthInfo {

    public ListenAuthInfo(Enum<?> qualityType) {
        super(qualityType);
    }
}
