/*
 * Lists the download quality levels and stores the chosen level under
 * new_music_quality_when_download, the preference DownloadDialog reads for logged-in users to pick
 * its starting row. Levels 0 to 3 are always listed; levels 4 and 5 appear only while the
 * isLosslessDownload setting (default true) is on. Each row's availability comes from
 * PlayMusicUtils.isOrdinalAboveHighQuality with the row's level. The stored preference, or
 * ColumnCountHelper.getDefaultValue() when unset, is passed with the list to indexOfId to get the
 * starting index; tapping a row saves its level and closes the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import settings.ColumnCountHelper;

import prefs.PreferenceHelper;
import settings.AppSettings;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter2;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DownloadQualityDialog extends BaseListDialog {

    public DownloadQualityDialog(Context context) {
        super(context, "下载音质");

        // Level 0 is the automatic choice. DownloadDialog treats a stored 0 like any value of at
        // most 1, so its high-quality row starts selected when it exists.
        List<DownloadQualityAdapter2.QualityItem> dataList = new ArrayList<>();
        String autoChoice = context.getString(R.string.auto_select);
        DownloadQualityAdapter2.QualityItem item = new DownloadQualityAdapter2.QualityItem();
        item.setName(autoChoice + "");
        item.setLevel(0);
        item.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(0));
        dataList.add(item);

        String bq = context.getString(R.string.s_qulity);
        String toBeFirstDownload = context.getString(R.string.first_download);
        DownloadQualityAdapter2.QualityItem item1 = new DownloadQualityAdapter2.QualityItem();
        item1.setName(bq  + "(1-2M/首)");
        item1.setLevel(1);
        item1.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(1));
        dataList.add(item1);

        String hq = context.getString(R.string.h_qulity);
        DownloadQualityAdapter2.QualityItem item3 = new DownloadQualityAdapter2.QualityItem();
        item3.setName(hq + "(4-5M/首)");
        item3.setLevel(2);
        item3.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(2));
        dataList.add(item3);

        String pq = context.getString(R.string.p_qulity);
        DownloadQualityAdapter2.QualityItem item4 = new DownloadQualityAdapter2.QualityItem();
        // Levels 3 to 5 put the first_download string before their name. Levels 1 to 4 add a
        // per-song size range after it.
        item4.setName(toBeFirstDownload + pq + "(7-10M/首)");
        item4.setLevel(3);
        item4.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(3));
        dataList.add(item4);

        // When this setting is off, the list has four rows, levels 0 to 3.
        boolean isShow = AppSettings.getInstance().getBoolean("isLosslessDownload", true);
        if (isShow) {
            String ffq = context.getString(R.string.ff_qulity);
            DownloadQualityAdapter2.QualityItem item5 = new DownloadQualityAdapter2.QualityItem();
            item5.setName(toBeFirstDownload + ffq + "(25-35M/首)");
            item5.setLevel(4);
            item5.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(4));
            dataList.add(item5);

            String hrsq = context.getString(R.string.hires_qulity);
            DownloadQualityAdapter2.QualityItem item6 = new DownloadQualityAdapter2.QualityItem();
            item6.setName(toBeFirstDownload + hrsq);
            item6.setLevel(5);
            item6.setAvailable(PlayMusicUtils.isOrdinalAboveHighQuality(5));
            dataList.add(item6);
        }

        int defaultIndex = indexOfId(dataList,PreferenceHelper.getInt("", "new_music_quality_when_download", ColumnCountHelper.getDefaultValue()));
        BaseAdapter adapter = createOptionAdapter(context, dataList, defaultIndex, new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Stores the row's level rather than its position, in the same key DownloadDialog
                // reads.
                PreferenceHelper.putInt("", "new_music_quality_when_download", ((DownloadQualityAdapter2.QualityItem) adapter.getItem(position)).getLevel(), true);
                dismiss();
            }
        });
        setListAdapter(adapter);

    }

}
