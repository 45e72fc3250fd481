/*
 * Builds option lists for quality selection and switches ultimate sound on or off through the ad
 * manager. Each item's selected flag comes from comparing the cached current quality with the
 * item's ordinal. That flag is then adjusted for whether ultimate sound is on and, for streaming
 * options, whether a lossless trial is running. The lists are rebuilt on every call, so callers
 * see the current state.
 */
package cn.zenrevik.kwmusiccar.util;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.DolbyHelper;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import app.auto.ServiceLocator;
import app.manager.ServiceHub;

import java.util.ArrayList;
import java.util.List;

public final class QualityOptionUtil {
    public static final QualityOptionUtil INSTANCE = new QualityOptionUtil();

    private QualityOptionUtil() {
    }

    /**
     * Always four streaming items, in the order HIRES, LOSSLESS, PERFECT, HIGHQUALITY. With
     * ultimate sound on, only a running trial can still select LOSSLESS, and a trial always
     * deselects PERFECT. For example, a trial with current quality PERFECT marks only LOSSLESS.
     */
    public final List<QualityItem> buildPlayQualityItems() {
        boolean free = ServiceHub.getAdMgr().isUltimateOn();
        boolean trial = ServiceHub.getAdMgr().isLosslessTrial();
        List<QualityItem> items = new ArrayList<>();

        QualityItem hires = new QualityItem();
        hires.quality = MusicQuality.HIRES.ordinal();
        hires.name = PlayMusicUtils.getQualityName(MusicQuality.HIRES);
        hires.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.HIRES.ordinal()) && !free;
        hires.aboveHighQuality = PlayMusicUtils.isAboveHighQuality(MusicQuality.HIRES);
        items.add(hires);

        QualityItem lossless = new QualityItem();
        lossless.quality = MusicQuality.LOSSLESS.ordinal();
        lossless.name = PlayMusicUtils.getQualityName(MusicQuality.LOSSLESS);
        lossless.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.LOSSLESS.ordinal() && !free) || trial;
        lossless.aboveHighQuality = PlayMusicUtils.isAboveHighQuality(MusicQuality.LOSSLESS);
        items.add(lossless);

        QualityItem perfect = new QualityItem();
        perfect.quality = MusicQuality.PERFECT.ordinal();
        perfect.name = PlayMusicUtils.getQualityName(MusicQuality.PERFECT);
        perfect.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.PERFECT.ordinal()) && !free && !trial;
        perfect.aboveHighQuality = PlayMusicUtils.isAboveHighQuality(MusicQuality.PERFECT);
        items.add(perfect);

        QualityItem high = new QualityItem();
        high.quality = MusicQuality.HIGHQUALITY.ordinal();
        high.name = PlayMusicUtils.getQualityName(MusicQuality.HIGHQUALITY);
        high.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.HIGHQUALITY.ordinal()) && !free;
        high.aboveHighQuality = PlayMusicUtils.isAboveHighQuality(MusicQuality.HIGHQUALITY);
        items.add(high);

        return items;
    }

    public final List<QualityItem> buildLocalQualityItems() {
        boolean free = ServiceHub.getAdMgr().isUltimateOn();
        List<QualityItem> items = new ArrayList<>();

        // Unlike the other items, the Dolby entry ignores the ultimate sound flag.
        QualityItem dolby = new QualityItem();
        if (DolbyHelper.INSTANCE.supportsDolby()) {
            dolby.quality = MusicQuality.DB.ordinal();
            dolby.name = MusicQuality.DB.getDisplayName();
            dolby.selected = ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.DB.ordinal();
            items.add(dolby);
            // A fresh item is needed because the variable is reused for ZPLY; without it, the ZPLY
            // values would overwrite the Dolby entry already in the list.
            dolby = new QualityItem();
        }

        if (ServiceLocator.INSTANCE.supportsZply()) {
            dolby.quality = MusicQuality.ZPLY.ordinal();
            dolby.name = MusicQuality.ZPLY.getDisplayName();
            dolby.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.ZPLY.ordinal()) && !free;
            items.add(dolby);
        }

        // ZPGA501 is always listed, so the list holds one to four items.
        QualityItem zpga = new QualityItem();
        zpga.quality = MusicQuality.ZPGA501.ordinal();
        zpga.name = MusicQuality.ZPGA501.getDisplayName();
        zpga.selected = (ServiceHub.getCacheMgr().getCurrentQuality() == MusicQuality.ZPGA501.ordinal()) && !free;
        items.add(zpga);

        if (FeatureSwitch.isEnabled(8)) {
            QualityItem ultimateSound = new QualityItem();
            // Quality 10000 lies outside the MusicQuality ordinals, and selection follows only the
            // ultimate sound flag.
            ultimateSound.quality = 10000;
            ultimateSound.name = "至臻音质2.0";
            ultimateSound.selected = free;
            items.add(ultimateSound);
        }

        return items;
    }

    /**
     * Returns the ad manager's result for switching ultimate sound on.
     */
    public final boolean tryOpenUltimateSound() {
        return ServiceHub.getAdMgr().openUltimateSound();
    }

    public final void closeUltimateSound2() {
        ServiceHub.getAdMgr().closeUltimateSound();
    }
}
