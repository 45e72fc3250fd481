/*
 * Lets the user pick a download quality for one Music and hands the choice to a caller-supplied
 * ItemPredicate. setDownloadCallback must be called before the dialog is first shown, because
 * onCreate builds the options from that music. selectDefaultQuality fills a zp list (DB, ZPLY,
 * ZPGA501) and a main list (HIRES down to HIGHQUALITY, with FLUENT only as a fallback) and marks
 * the starting row; then the content view is inflated and two adapters are attached. Clicks in
 * either list keep a single selection across both, and the positive button passes checkedItem and
 * checkedPosition to the predicate, dismissing only when it returns true.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.BaseAdapter;
import app.auto.ServiceLocator;
import prefs.PreferenceHelper;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import skin.SkinManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DownloadDialog extends BaseDialog implements View.OnClickListener {
    /**
     * checkedItem is the selected row, and checkedPosition is its index within whichever list
     * holds it, or -1 when nothing is selected. The index alone does not say which list it came
     * from.
     */
    private QualityItem checkedItem;
    private ItemPredicate<QualityItem> callback;
    /**
     * Level of the row buildQualityItem last marked selected, or 2 when high quality is picked as
     * the fallback.
     */
    private int currentQuality = 0;
    private List<QualityItem> qualityItems = new ArrayList<>();
    private List<QualityItem> zpQualityItems = new ArrayList<>();
    private RecyclerView qualityList;
    private RecyclerView zpQualityList;
    private DownloadQualityAdapter qualityAdapter;
    private DownloadQualityAdapter zpQualityAdapter;
    private int checkedPosition = -1;
    private Music music;
    private Context context;

    protected View contentView;

    public DownloadDialog(Context context) {
        super(context, R.style.KwDialog);
        this.context = context;
    }

    /**
     * Runs at the end of onCreate, after both RecyclerViews have been found and after
     * selectDefaultQuality has filled the lists handed to the adapters.
     */
    private void setupAdapters() {
        qualityAdapter = new DownloadQualityAdapter(getContext());
        qualityAdapter.setItems(qualityItems);
        qualityAdapter.setOnItemClickListener(this::onQualityItemClick);
        qualityList.setAdapter(qualityAdapter);
        zpQualityAdapter = new DownloadQualityAdapter(getContext());
        zpQualityAdapter.setItems(zpQualityItems);
        zpQualityAdapter.setOnItemClickListener(this::onZpQualityItemClick);
        zpQualityList.setAdapter(zpQualityAdapter);
        // ViewUtils2.setVisibility is given 8, the value of View.GONE, for the zp list when it has
        // no rows.
        if (zpQualityItems == null || zpQualityItems.isEmpty()) {
            ViewUtils2.setVisibility(8, zpQualityList);
        }
    }

    /**
     * Builds one row for quality mq, or returns null when no music is set or the music has no
     * resource with a format for that quality; callers treat null as not offered. level is the
     * dialog's own rank, from FLUENT 1 up to DB 8. A row whose level equals preselectedLevel
     * starts selected and copies that level into currentQuality.
     */
    private QualityItem buildQualityItem(MusicQuality mq, int level, int preselectedLevel) {
        if (music == null || mq == null || currentQuality < 0) {
            return null;
        }

        NetResource res = music.getNetResource(mq);
        if (res == null || res.format == null) {
            return null;
        }

        String qname = PlayMusicUtils.getQualityName(mq);
        QualityItem item = new QualityItem();
        item.name = qname;
        item.level = level;
        // A row is still built for a quality the music reports as unavailable; it is only flagged.
        item.unavailable = !music.isQualityAvailable(mq);
        item.qualityOrdinal = mq.ordinal();
        // A preselectedLevel of 0, the preference default, matches no row, so nothing is selected
        // in this method.
        if (preselectedLevel > 0 && level == preselectedLevel) {
            switch (preselectedLevel) {
                case 1:
                    item.selected = true;
                    currentQuality = 1;
                    break;
                case 2:
                    item.selected = true;
                    currentQuality = 2;
                    break;
                case 3:
                    item.selected = true;
                    currentQuality = 3;
                    break;
                case 4:
                    item.selected = true;
                    currentQuality = 4;
                    break;
                case 5:
                    item.selected = true;
                    currentQuality = 5;
                    break;
                case 6:
                    item.selected = true;
                    currentQuality = 6;
                    break;
                case 7:
                    item.selected = true;
                    currentQuality = 7;
                    break;
                case 8:
                    item.selected = true;
                    currentQuality = 8;
                    break;
                default:
                    return null;
            }
        }

        // Size is bytes divided by 1024 twice, shown to two decimals: a res.size of 5,242,880
        // gives "5.00".
        DecimalFormat df = new DecimalFormat("0.00");
        String formatsize = df.format((res.size / 1024f / 1024f));
        int br = res.bitrate;
        StringBuilder sb = new StringBuilder();
        // These five qualities show the size with the format name, as "(5.00Mb/" plus
        // res.format.name() plus ")". All others show the bitrate instead, so a bitrate of 320
        // gives "(5.00Mb/320kbps)".
        if (mq == MusicQuality.ZPLY) {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(res.format.name());
            sb.append(")");
        } else if (mq == MusicQuality.ZPGA501) {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(res.format.name());
            sb.append(")");
        } else if (mq == MusicQuality.DB) {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(res.format.name());
            sb.append(")");
        } else if (mq == MusicQuality.HIRES) {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(res.format.name());
            sb.append(")");
        } else if (mq == MusicQuality.LOSSLESS) {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(res.format.name());
            sb.append(")");
        } else {
            sb.append("(");
            sb.append(formatsize);
            sb.append("Mb");
            sb.append("/");
            sb.append(br);
            sb.append("kbps)");
        }
        item.description = sb.toString();
        return item;
    }

    /**
     * Clears every zp row first (position -1 matches no index), then marks only pos, so at most
     * one row is selected across both lists.
     */
    private void onQualityItemClick(BaseAdapter adapter, int pos) {
        if (qualityAdapter != null && pos >= 0 && pos < qualityAdapter.getItemCount()) {
            checkedItem = qualityAdapter.getItem(pos);
            checkedPosition = pos;

            updateCheckedState(zpQualityAdapter, -1);
            updateCheckedState(qualityAdapter, pos);
        }
    }

    /**
     * Same steps as onQualityItemClick with the two lists swapped, so a zp pick clears the main
     * list.
     */
    private void onZpQualityItemClick(BaseAdapter adapter, int pos) {
        if (zpQualityAdapter != null && pos >= 0 && pos < zpQualityAdapter.getItemCount()) {
            checkedItem = zpQualityAdapter.getItem(pos);
            checkedPosition = pos;

            updateCheckedState(qualityAdapter, -1);
            updateCheckedState(zpQualityAdapter, pos);
        }
    }

    /**
     * Builds both lists from music and picks the starting row. The wanted level is the
     * new_music_quality_when_download preference for a logged-in user (0 when unset), and 2
     * otherwise. Qualities are tried from DB (8) downward. When the wanted level yields no row,
     * needHighQuality makes HIGHQUALITY the fallback. Example: wanted 5 with no HIRES resource
     * skips HIRES, and high quality, if present, starts selected with currentQuality 2.
     */
    private void selectDefaultQuality() {
        int quality = 0;
        // set when the preferred quality has no resource, so high quality is selected instead
        boolean needHighQuality = false;
        if (UserInfoHelper.isLoginValid()) {
            quality = PreferenceHelper.getInt("", "new_music_quality_when_download", 0);
        } else {
            quality = 2;
        }

        // With no music both lists stay empty and nothing is selected, so the positive button only
        // logs.
        if (music == null) {
            return;
        }
        //杜比
        QualityItem dbItem = buildQualityItem(MusicQuality.DB, 8, quality);
        if (dbItem != null) {
            zpQualityItems.add(dbItem);
        } else if (8 == quality) {
            needHighQuality = true;
        }

        //zp-ly
        boolean needBaiLu = ServiceLocator.appShell.isLoginRequired();
        // ZPLY is tried only when the shell reports login required. With a wanted level of 7 and
        // this false, needHighQuality stays false and no row starts selected.
        if (needBaiLu) {
            QualityItem zplyItem = buildQualityItem(MusicQuality.ZPLY, 7, quality);
            if (zplyItem != null) {
                zpQualityItems.add(zplyItem);
            } else if (7 == quality) {
                needHighQuality = true;
            }
        }

        //zp-ga501
        QualityItem zpGa501Item = buildQualityItem(MusicQuality.ZPGA501, 6, quality);
        if (zpGa501Item != null) {
            zpQualityItems.add(zpGa501Item);
        } else if (6 == quality) {
            needHighQuality = true;
        }

        QualityItem hiresItem = buildQualityItem(MusicQuality.HIRES, 5, quality);
        if (hiresItem != null) {
            qualityItems.add(hiresItem);

        } else if (5 == quality) {
            needHighQuality = true;
        }

        QualityItem losslessItem = buildQualityItem(MusicQuality.LOSSLESS, 4, quality);
        if (losslessItem != null) {
            qualityItems.add(losslessItem);

        } else if (4 == quality) {
            needHighQuality = true;
        }

        QualityItem perfectItem = buildQualityItem(MusicQuality.PERFECT, 3, quality);
        if (perfectItem != null) {
            qualityItems.add(perfectItem);

        } else if (3 == quality) {
            needHighQuality = true;
        }

        QualityItem highqualityItem = buildQualityItem(MusicQuality.HIGHQUALITY, 2, quality);
        if (highqualityItem != null) {
            qualityItems.add(highqualityItem);
            // A stored value of 1 or less, or a missing preferred quality, selects high quality.
            // If high quality itself has no resource, nothing is selected here.
            if (quality <= 1 || needHighQuality) {
                highqualityItem.selected = true;
                currentQuality = 2;
            }
        }

        // FLUENT is built on every call, so a wanted level of 1 still marks it selected. It joins
        // the main list only when no higher quality produced a row.
        QualityItem fluentItem = buildQualityItem(MusicQuality.FLUENT, 1, quality);
        if (qualityItems.isEmpty() && fluentItem != null) {
            qualityItems.add(fluentItem);
        }
        // The zp list is searched first, so a selected zp row wins over a selected main row;
        // checkedPosition is the index within the list where it was found.
        for (int i = 0; i < zpQualityItems.size(); i++) {
            QualityItem item = zpQualityItems.get(i);
            if (item != null && item.selected) {
                checkedItem = item;
                checkedPosition = i;
                return;
            }
        }
        for (int i = 0; i < qualityItems.size(); i++) {
            QualityItem item = qualityItems.get(i);
            if (item != null && item.selected) {
                checkedItem = item;
                checkedPosition = i;
                return;
            }
        }
    }

    /**
     * Marks only the row at position and clears the rest. A negative position clears every row,
     * and a position at or past the item count leaves the adapter untouched.
     */
    private void updateCheckedState(DownloadQualityAdapter adapter,
                                    int position) {
        if (adapter != null && position < adapter.getItemCount()) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                QualityItem item = adapter.getItem(i);
                if (item != null) {
                    if (position == i) {
                        item.selected = true;
                    } else {
                        item.selected = false;
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A size of 0 or less falls back to the x563 width or to wrap-content height. The top and
     * bottom margins are the shell's safe-area insets plus x30 each: with a safe top of 40 px and
     * x30 at 30 px, the top margin is 70. A null safe area leaves only the x30 margins.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupContentView(int width, int height) {
        width = width > 0 ? width : getContext().getResources().getDimensionPixelSize(R.dimen.x563);
        height = height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT;
        ViewGroup.LayoutParams params = new ViewGroup.MarginLayoutParams(width, height);
        Rect safeArea = ServiceLocator.appShell.getSafeArea();

        int top = 0, bottom = 0;
        if (safeArea != null) {
            top = safeArea.top;
            bottom = safeArea.bottom;
        }

        top += getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        bottom += getContext().getResources().getDimensionPixelSize(R.dimen.x30);

        ((ViewGroup.MarginLayoutParams) params).topMargin = top;
        ((ViewGroup.MarginLayoutParams) params).bottomMargin = bottom;

        contentView = View.inflate(getContext(), R.layout.dwn_dialog_list, null);
        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_deep));
        }else {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_shallow));
        }
        // contentView has to be set here, because onCreate looks up its children right after this
        // returns.
        setContentView(contentView, params);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Must be called before the first show, because onCreate reads music once to build the lists.
     */
    public void setDownloadCallback(Music music, ItemPredicate<QualityItem> callback) {
        this.music = music;
        this.callback = callback;
    }

    /**
     * The predicate gets the row and its index within its own list. Returning false keeps the
     * dialog open so another quality can be chosen.
     */
    @Override
    public void onClick(View v) {
        if (checkedItem != null && checkedPosition >= 0 &&
                callback != null) {
            boolean handled = callback.test(checkedItem, checkedPosition);
            if (handled) {
                dismiss();
            }
        } else {
            KwLog.logDebug("DownloadDialog", "curPostion: " + checkedPosition
                    + "curQualityCheckItem: " + checkedItem);
        }
    }

    /**
     * The order of steps is required. selectDefaultQuality fills the lists, and setupContentView
     * creates contentView for the lookups below. setupAdapters comes last because it needs both
     * RecyclerViews and the filled lists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectDefaultQuality();
        setupContentView(0, 0);
        qualityList = contentView.findViewById(R.id.rv_content);
        qualityList.setLayoutManager(new KwLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        TextView openSvipButton = contentView.findViewById(R.id.btn_open_svip);
        // Opens the VIP web page for the tonequality_ZP_use entry over the active MainActivity,
        // then closes this dialog.
        openSvipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String page = "tonequality_ZP_use";
                JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance(), page, false);
                dismiss();
            }
        });
        zpQualityList = contentView.findViewById(R.id.rv_content_zp);
        zpQualityList.setLayoutManager(new KwLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        TextView tvTitle = contentView.findViewById(R.id.tv_title);
        if (SkinManager.getInstance().isDeepMode()) {
            qualityList.setBackground(context.getResources().getDrawable(R.drawable.dwn_dialog_content_deep));
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.open_svip_deep), tvTitle, openSvipButton);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_opensvip_deep), openSvipButton);

        } else {
            qualityList.setBackground(context.getResources().getDrawable(R.drawable.dwn_dialog_content_shallow));
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.open_svip_shallow), tvTitle, openSvipButton);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_opensvip_shallow), openSvipButton);
        }
        View button = contentView.findViewById(R.id.btn_positive_layout);
        // The positive layout may be absent from the layout; when it is present, it is made
        // visible and wired to this dialog's onClick.
        if (button != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        }
        TextView positive = contentView.findViewById(R.id.btn_positive);
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.bg_dialog_positive), positive);
        ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.bg_simple_white_button_right),  positive);
        setupAdapters();
    }

}
