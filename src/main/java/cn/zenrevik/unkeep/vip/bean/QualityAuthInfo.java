package cn.zenrevik.unkeep.vip.bean;

import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rights to one quality of a song (one AuthInfo a format); the quality is a
 * MusicChargeConstant.MusicQualityType. Sorted by quality.
 */
public class QualityAuthInfo implements Serializable, Comparable<QualityAuthInfo> {

    private final MusicChargeConstant.MusicQualityType qualityType;
    private final List<AuthInfo> authInfos = new ArrayList<>();
    private boolean enabled;

    public QualityAuthInfo(MusicChargeConstant.MusicQualityType qualityType) {
        this.qualityType = qualityType;
    }

    public MusicChargeConstant.MusicQualityType getQualityType() {
        return qualityType;
    }

    public List<AuthInfo> getAuthInfos() {
        return authInfos;
    }

    public void addAuthInfo(AuthInfo info) {
        authInfos.add(info);
    }

    /** Sets the one AuthInfo of the quality. */
    public void setAuthInfo(AuthInfo info) {
        authInfos.clear();
        authInfos.add(info);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public int compareTo(QualityAuthInfo o) {
        return Integer.compare(qualityType.ordinal(), o.qualityType.ordinal());
    }
}
