/*
 * Builds the list of download quality choices for a song and picks one of them for a caller.
 * loadQualities stores the song in the shared music field and, when the song's local resource data
 * looks incomplete, first queries its qualities through MusicQualityTask. buildQualityList then
 * fills qualityItems from the highest quality level to the lowest and hands that list to the
 * callback. getQualityItem and getQuality chain onto this, reducing the list to one item and then
 * to its MusicQuality. The saved download-quality preference decides which item starts selected,
 * and selectedIndex records that level.
 */
package cn.zenrevik.kwmusiccar.util;

import androidx.core.util.Consumer;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;

import app.charge.MusicQualityTask;

import prefs.PreferenceHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadQualityHelper {

    /**
     * Set by loadQualities and read by buildQualityItem and buildQualityList, so each build uses
     * the song most recently passed in.
     */
    private Music music;
    /**
     * Holds the level (1 to 5) of the item last marked selected; it stays 0 until a build selects
     * one.
     */
    private int selectedIndex = 0;
    /**
     * One instance is kept across builds: it is cleared at the start of each build, and that same
     * object is passed to callbacks, so a caller holding it sees the next build's contents.
     */
    private final List<QualityItem> qualityItems = new ArrayList<>();

    private QualityItem buildQualityItem(MusicQuality musicQuality, int index, int selectedQuality) {
        // Returning null makes the caller leave this quality out of the list.
        if (music == null || musicQuality == null || selectedIndex < 0) {
            return null;
        }
        NetResource netResource = music.getResource(musicQuality);
        // A quality the song has no resource for, or whose resource has no format, is not offered.
        if (netResource == null || netResource.format == null) {
            return null;
        }

        String label = PlayMusicUtils.getQualityName(musicQuality);
        QualityItem qualityItem = new QualityItem();
        qualityItem.name = label;
        qualityItem.level = index;
        // restricted marks a quality the user lacks the right to, but the item is still listed.
        qualityItem.restricted = !music.hasQualityRight(musicQuality);
        // dispatchQuality later maps this ordinal back to the MusicQuality.
        qualityItem.qualityOrdinal = musicQuality.ordinal();
        // The preference value is compared with the level, not the ordinal. With a stored 4, only
        // the LOSSLESS item (level 4) is marked selected. A stored value outside 1 to 5 that
        // equals the level makes the item null.
        if (selectedQuality > 0 && index == selectedQuality) {
            switch (selectedQuality) {
                case 1:
                    qualityItem.selected = true;
                    selectedIndex = 1;
                    break;
                case 2:
                    qualityItem.selected = true;
                    selectedIndex = 2;
                    break;
                case 3:
                    qualityItem.selected = true;
                    selectedIndex = 3;
                    break;
                case 4:
                    qualityItem.selected = true;
                    selectedIndex = 4;
                    break;
                case 5:
                    qualityItem.selected = true;
                    selectedIndex = 5;
                    break;
                default:
                    return null;
            }
        }
        // 文件大小
        String fileSizeTemp = new DecimalFormat("0.00").format(netResource.fileSize / 1048576f);
        StringBuilder stringBuilder = new StringBuilder();
        // Hi-Res shows a fixed label, lossless shows the file format's name, and every other
        // quality shows the bitrate, e.g. "(1.50Mb/320kbps)".
        if (musicQuality == MusicQuality.HIRES) {
            // 大小/音质
            stringBuilder.append("(").append(fileSizeTemp).append("Mb").append("/").append("Hi-Res").append(")");
        } else if (musicQuality == MusicQuality.LOSSLESS) {
            // 大小/音质
            stringBuilder.append("(").append(fileSizeTemp).append("Mb").append("/").append(netResource.format.name()).append(")");
        } else {
            // 大小/码率
            stringBuilder.append("(").append(fileSizeTemp).append("Mb").append("/").append(netResource.bitrate).append("kbps)");
        }
        qualityItem.description = stringBuilder.toString();
        return qualityItem;
    }


    private static void dispatchQuality(Consumer<MusicQuality> onQualityChosen, QualityItem qualityItem) {
        // Relies on qualityOrdinal having been taken from MusicQuality.ordinal() in
        // buildQualityItem.
        MusicQuality mq = MusicQuality.values()[qualityItem.qualityOrdinal];
        if (onQualityChosen != null) {
            onQualityChosen.accept(mq);
        }
    }

    private static void dispatchSelectedItem(Consumer<QualityItem> onQualityChosen, List<QualityItem> qualityItemList) {
        if (onQualityChosen == null) {
            return;
        }
        if (qualityItemList == null || qualityItemList.isEmpty()) {
            return;
        }
        // The choice goes in this order: the first item already marked selected, else the first
        // HIGHQUALITY item, else the item with the smallest ordinal. With no callback or an empty
        // list, the callback is never called.
        QualityItem selectedItem = null;

        for (QualityItem item : qualityItemList) {
            if (item.selected) {   // 优先选择已经选中的
                selectedItem = item;
                break;
            }
        }

        if (selectedItem == null) {   // 优先选择高品质
            int q = MusicQuality.HIGHQUALITY.ordinal();
            for (QualityItem item : qualityItemList) {
                if (item.qualityOrdinal == q) {
                    selectedItem = item;
                    break;
                }
            }
        }

        if (selectedItem == null) {
            selectedItem = qualityItemList.get(0);
            for (QualityItem item : qualityItemList) {
                // Strict less-than keeps the earliest item when two ordinals tie.
                if (item.qualityOrdinal < selectedItem.qualityOrdinal) {
                    selectedItem = item;
                }
            }
        }
        onQualityChosen.accept(selectedItem);
    }


    public void getQuality(Music musicParam, Consumer<MusicQuality> quality) {
        // The call path is getQuality, then getQualityItem, then loadQualities; if loading fails,
        // the callback gets nothing.
        getQualityItem(musicParam, item -> dispatchQuality(quality, item));
    }

    public void getQualityItem(Music musicParam, Consumer<QualityItem> qualityItem) {
        loadQualities(musicParam, list -> dispatchSelectedItem(qualityItem, list));
    }

    private void buildQualityList() {
        qualityItems.clear();
        // 0, the default when nothing is stored, means there is no saved choice. HIGHQUALITY, or
        // FLUENT when HIGHQUALITY is absent, is then selected below.
        int selectedQuality = PreferenceHelper.getInt("", "new_music_quality_when_download", 0);

        boolean hasHighItem = false;
        Music music = this.music;
        // With no song, the list stays empty after the clear.
        if (music == null) {
            return;
        }
        List<QualityItem> qualityItemsHigher = new ArrayList<>();
        List<QualityItem> qualityItemsDown = new ArrayList<>();
        // Hi-Res
        QualityItem qiDefinition = buildQualityItem(MusicQuality.HIRES, 5, selectedQuality);
        if (qiDefinition != null) {
            sortQualityItem(music, qualityItemsHigher, qualityItemsDown, qiDefinition);
        }

        // 无损
        QualityItem qiLossless = buildQualityItem(MusicQuality.LOSSLESS, 4, selectedQuality);
        if (qiLossless != null) {
            sortQualityItem(music, qualityItemsHigher, qualityItemsDown, qiLossless);
        }

        // 超品
        QualityItem qiSuper = buildQualityItem(MusicQuality.PERFECT, 3, selectedQuality);
        if (qiSuper != null) {
            sortQualityItem(music, qualityItemsHigher, qualityItemsDown, qiSuper);
        }

        // 高品
        QualityItem qiHigh = buildQualityItem(MusicQuality.HIGHQUALITY, 2, selectedQuality);
        if (qiHigh != null) {

            sortQualityItem(music, qualityItemsHigher, qualityItemsDown, qiHigh);
            // This applies only when there is no saved choice; a saved choice was already marked
            // inside buildQualityItem.
            if (selectedQuality <= 0) {
                qiHigh.selected = true;
                selectedIndex = 2;
            }
            hasHighItem = true;
        }

        // 标准
        QualityItem qiStandard = buildQualityItem(MusicQuality.FLUENT, 1, selectedQuality);
        if (qiStandard != null) {
            sortQualityItem(music, qualityItemsHigher, qualityItemsDown, qiStandard);
            if (!hasHighItem && selectedQuality <= 0) {
                qiStandard.selected = true;
                selectedIndex = 1;
            }
        }

        // Only one group is shown: the qualities at or above the song's download quality, or, when
        // none of them qualify, the ones below it.
        if (qualityItemsHigher.size() > 0) {
            qualityItems.addAll(qualityItemsHigher);
        } else {
            qualityItems.addAll(qualityItemsDown);
        }
        qualityItems.size();
    }

    /**
     * AUTO, or no download quality, accepts every item. Otherwise an item goes to the higher group
     * when its ordinal is at least that of the song's download quality.
     */
    private void sortQualityItem(Music music, List<QualityItem> qualityItemsHigher, List<QualityItem> qualityItemsDown, QualityItem qiStandard) {
        MusicQuality mulicQuality = music.getDownloadQuality();
        if (mulicQuality == null || mulicQuality == MusicQuality.AUTO) {
            qualityItemsHigher.add(qiStandard);
        } else {
            if (mulicQuality.ordinal() <= qiStandard.qualityOrdinal)
                qualityItemsHigher.add(qiStandard);
            else
                qualityItemsDown.add(qiStandard);
        }
    }

    public void loadQualities(Music musicParam, Consumer<List<QualityItem>> onLoadFinish) {
        music = musicParam;
        if (music == null) {
            return;
        }
        // Local data counts as complete only when there is more than one resource and the default
        // resource has a non-zero size; otherwise the qualities are queried first.
        boolean hasData = music.getResources() != null
                && music.getResources().size() > 1
                && music.getDefaultResource() != null
                && music.getDefaultResource().fileSize != 0;
        if (hasData) {
            buildQualityList();
            if (onLoadFinish != null) {
                onLoadFinish.accept(this.qualityItems);
            }
        } else {
            MusicQualityTask.query(music, new MusicQualityTask.QualityCallback() {

                @Override
                public void onFailure() {
                    KwLog.logWarn("DownloadHelper", "onFailed");
                }

                @Override
                public void onSuccess() {
                    // The build uses whatever song is stored in music when the query answers.
                    buildQualityList();
                    if (onLoadFinish != null) {
                        onLoadFinish.accept(qualityItems);
                    }
                }

            });
        }
    }

}
