/*
 * Shows a grid of engine-supported sound effects beside a cake image and turns the chosen one on
 * or off. onViewCreated binds the views and sizes the grid. It then calls setupEffectList, which
 * builds items by matching the fixed effect table against SoundEffectEngine's supported items,
 * restores the saved selection from preferences and asks requestEffectChange to apply or reset it.
 * requestEffectChange runs a VIP feature check before applyEffect and reports a short result code,
 * which handleEffectError turns into a page, a toast or a cleared highlight. The switching flag
 * and the item stored in switcherTip's tag carry state between taps, toggles and theme changes.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.list.request.VipFeatureCheckRequest;
import app.log.LogReporter;
import app.manager.ServiceHub;
import app.screen.LayoutSpec;
import app.screen.ScreenAdaptHelper;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FeatureSwitch;
import cn.zenrevik.base.util.ScreenInfos;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.audioeffect.ralderix.bean.KwRaldeRixItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;

import recycler.BaseAdapter;

import bean.GalaxyEffectItem;

import galaxy.GalaxyEffectAdapter;

import style.ButtonStyler;

import prefs.PreferenceHelper;

import skin.SkinManager;

import event.EventBus;
import listenerbase.MusicDataListener;

import events.EventKeys;

import listener.RaldeRixListener;

import effect.SoundEffectEngine;
import soundeffect.SoundEffectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as item-click listener for the grid, click listener for the effect row and labels, and
 * ThemeListener registered with SupportRegistry while its view exists.
 */
public class GalaxySoundEffectFragment extends BaseKuwoFragment implements BaseAdapter.OnItemClickListener, View.OnClickListener, ThemeListener {
    private RecyclerView contentList; // 蛋糕列表
    private ImageView cakeImage; // 蛋糕
    private GalaxyEffectAdapter effectAdapter; // 蛋糕列表数据适配器
    private TextView effectNameView; // 点击关闭的蛋糕名
    private TextView iconView;//效果名
    private View defaultItemIcon;
    private TextView switcherTip;
    private View effectRow;
    private GalaxyEffectItem selectedItem; // 蛋糕音效
    /**
     * Set once in the constructor from portrait mode; it picks the layout, the cake backgrounds
     * and whether the grid gets computed column widths.
     */
    private boolean verticalLayout;
    /**
     * Fixed display order of effects; buildItemList keeps only the entries whose id the engine
     * reports as supported.
     */
    private EffectItemInfo[] effects = createEffectTable();
    private SoundEffectEngine player = new SoundEffectEngine();
    private ImageView logoView;
    /**
     * True while an effect is shown as on; onVisibilityChanged passes it back to
     * updateCakeBackground to redraw in the new theme.
     */
    private boolean switching = false;
    /**
     * Text colour shared by the name, icon and switcher labels, refreshed on each theme change.
     */
    private int nameColor = Color.WHITE;
        /**
         * Registered for SOUND_EFFECT_CHANGED at the end of onViewCreated and removed in
         * onDestroyView.
         */
        private MusicDataListener soundEffectListener = new RaldeRixListener() {

        @Override
        public void onEffectChanged(SoundEffectInfo soundEffectInfo, boolean enabled) {
            // Only an enable event changes the label; a disable event leaves switcherTip as it is,
            // and the null check covers an unbound label.
            if (enabled && GalaxySoundEffectFragment.this.switcherTip != null) {
                GalaxySoundEffectFragment.this.switcherTip.setText(R.string.galaxy_sound_effect_open);
            }
        }

        @Override
        public void onRaldeRixSelected(KwRaldeRixItem item, boolean enabled) {
        }
    };

    /**
     * Pairs an engine effect id with the string resource shown as its name.
     */
    public static class EffectItemInfo {
        public int effectId;
        public int nameResId;

        public EffectItemInfo(int eid, int resId) {
            this.effectId = eid;
            this.nameResId = resId;
        }
    }

    /**
     * Each call returns a new array; table order becomes grid order, so moving an entry moves its
     * tile.
     */
    public static EffectItemInfo[] createEffectTable() {
        return new EffectItemInfo[]{
                new EffectItemInfo(501, R.string.icon_chaozongyin),
                new EffectItemInfo(500, R.string.icon_quanjinghuanrao),
                new EffectItemInfo(996, R.string.icon_zhinengyinxiao),
                new EffectItemInfo(807, R.string.icon_51huanrao),
                new EffectItemInfo(604, R.string.icon_dianyin),
                new EffectItemInfo(601, R.string.icon_kuanchanghuanrao),
                new EffectItemInfo(600, R.string.icon_jinchanghuanrao),
                new EffectItemInfo(7, R.string.icon_luyinpenghuanrao),
                new EffectItemInfo(16, R.string.icon_3d),
                new EffectItemInfo(2, R.string.icon_3drensheng),
                new EffectItemInfo(14, R.string.icon_liushengji),
                new EffectItemInfo(502, R.string.icon_qingcherensheng),
                new EffectItemInfo(504, R.string.icon_xianchanglvdong),
                new EffectItemInfo(13, R.string.icon_chaogaobaozhen),
                new EffectItemInfo(505, R.string.icon_hualifugu),
                new EffectItemInfo(506, R.string.icon_kaikuokuanyin),
                new EffectItemInfo(20, R.string.icon_ch),
                new EffectItemInfo(19, R.string.icon_yaogun),
                new EffectItemInfo(9, R.string.icon_minyao),
                new EffectItemInfo(50, R.string.icon_ktv),
                new EffectItemInfo(51, R.string.icon_yushi),
                new EffectItemInfo(53, R.string.icon_yinyueting),
                new EffectItemInfo(52, R.string.icon_qijushi),
                new EffectItemInfo(54, R.string.icon_xiaoxiangzi),
                new EffectItemInfo(55, R.string.icon_tingchechang),
                new EffectItemInfo(58, R.string.icon_gongzuoshi)
        };
    }

    /**
     * The layout is chosen at construction, so a later orientation change does not switch it for
     * this instance.
     */
    public GalaxySoundEffectFragment() {
        this.verticalLayout = ScreenUtils.isPortraitMode();
        if (this.verticalLayout) {
            setContentLayoutRes(R.layout.fragment_galaxy_sound_effect_vertical);
        } else {
            setContentLayoutRes(R.layout.fragment_galaxy_sound_effect);
        }
    }

    /**
     * Shows the item as on: the cake background, the switcher label tagged with the item so
     * onClick can toggle it, and both names. It then enables the engine effect and logs a page
     * path ending in the sound name. Nothing happens while MusicListUtils reports the activity
     * blocked.
     */
    private void applyEffect(GalaxyEffectItem effectItem) {
        if (!MusicListUtils.isBlocked(getActivity())) {
            KwRaldeRixItem sound = effectItem.soundItem;
            updateCakeBackground(true);
            this.switcherTip.setVisibility(View.VISIBLE);
            this.switcherTip.setPadding(0, 0, 0, 0);
            this.switcherTip.setTag(effectItem);
            this.iconView.setText(effectItem.name);
            this.effectNameView.setText(sound.name);
            ButtonStyler.hide(this.defaultItemIcon);
            ButtonStyler.show(this.iconView);
            ButtonStyler.show(this.effectNameView);
            this.player.apply(sound, true);
            this.switcherTip.setText(R.string.galaxy_sound_effect_close);
            LogReporter.reportKeyValue(SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sound.name).generatePath(), "OPEN_PAGE");
        }
    }

    /**
     * -1 means no tile is highlighted.
     */
    private void clearAdapterSelection() {
        GalaxyEffectAdapter adapter = this.effectAdapter;
        if (adapter != null) {
            adapter.setSelectedPosition(-1);
        }
    }

    /**
     * Returns null in portrait, so setupEffectList keeps the adapter's own item size; otherwise
     * returns what ScreenAdaptHelper computes for the given column count.
     */
    @Nullable
    private int[] computeGridLayout(int spanCount, boolean isVertical) {
        if (isVertical) {
            return null;
        }
        ViewGroup container = getContainer();
        // Falls back to the screen width when there is no container or it has not been laid out
        // yet (width 0). Example: width 1920 with cake 600, side margin 40, list margin 30 and x13
        // of 13 leaves 1920 - 600 - 80 - 30 - 13 = 1197 px for the list.
        int screenWidth = container == null || container.getWidth() == 0 ? ScreenInfos.getScreenWidth() : container.getWidth();
        // width left for the list beside the cake
        final int availableWidth = (((screenWidth - getResources().getDimensionPixelSize(R.dimen.galaxy_sound_effect_cake_size)) - (getResources().getDimensionPixelSize(R.dimen.galaxy_sound_effect_cake__margin_left) * 2)) - getResources().getDimensionPixelSize(R.dimen.galaxy_sound_list_l_margin)) - getResources().getDimensionPixelSize(R.dimen.x13);
        // Read from the item-width dimension and returned, truncated to int, by getItemWidth.
        final float padding = (float) getResources().getDimensionPixelSize(R.dimen.galaxy_sound_effect_item_w);

        // The LayoutSpec callbacks give the helper the item width, x10 spacing, a fixed aspect
        // ratio, the width computed above and the span count.
        return ScreenAdaptHelper.computeColumnWidths(new LayoutSpec() {
            @Override
            public int getItemWidth() {
                return (int) padding;
            }

            @Override
            public int getItemSpacing() {
                return getResources().getDimensionPixelSize(R.dimen.x10);
            }

            @Override
            public float getAspectRatio() {
                return 0.6621622f;
            }

            @Override
            public int getAvailableWidth() {
                return availableWidth;
            }

            @Override
            public int getColumnCount() {
                return spanCount;
            }
        });
    }

    /**
     * Result codes: 0 applied, -3 not authorized, and -2 or -1 when there is no item or the device
     * feature is off (-2 when FeatureSwitch 6 is off). Disabling resets without calling the
     * callback. The null-item path calls the callback without a null check, so callers must pass
     * one.
     */
    private void requestEffectChange(final GalaxyEffectItem effectItem, boolean enable, final EffectResultCallback callback) {
        if (effectItem == null || !PlayMusicUtils.isDeviceFeatureEnabled()) {
            resetEffect();
            if (!FeatureSwitch.isEnabled(6)) {
                callback.onResult((short) -2);
            } else {
                callback.onResult((short) -1);
            }
        } else if (!enable) {
            resetEffect();
        } else {
            // The VIP check names the feature by the sound's numeric id as a string.
            VipFeatureCheckRequest request = new VipFeatureCheckRequest();
            request.setFeatureName(effectItem.soundItem.id + "");
            request.setFeature(VipFeatureType.SUPER_SOUND_EFFECT);
            UserInfoHelper.requestUserInfo(request, new UserInfoHelper.LoginCallback() {
                @Override
                public void onResult(boolean bAuthed, String result) {
                    // The effect is applied only when the check authorizes it; a null callback
                    // skips applying entirely.
                    if (callback != null) {
                        if (bAuthed) {
                            GalaxySoundEffectFragment.this.applyEffect(effectItem);
                            callback.onResult((short) 0);
                            return;
                        }
                        callback.onResult((short) -3);
                    }
                }

                @Override
                public void onError(String msg) {
                    if (callback != null) {
                        // When the check fails, a logged-in session still gets the effect; without
                        // one the result is -3.
                        if (!UserInfoHelper.isLoginSession()) {
                            callback.onResult((short) -3);
                            return;
                        }
                        GalaxySoundEffectFragment.this.applyEffect(effectItem);
                        callback.onResult((short) 0);
                    }
                }
            });
        }
    }

    /**
     * Puts the views and the engine back into the off state; in portrait, updateCakeBackground
     * also restores the default title and icon.
     */
    private void resetEffect() {
        updateCakeBackground(false);
        this.switcherTip.setVisibility(View.GONE);
        ButtonStyler.hide(this.iconView);
        GalaxyEffectAdapter galaxyEffectAdapter = this.effectAdapter;
        if (galaxyEffectAdapter != null) {
            galaxyEffectAdapter.setSelectedPosition(-1);
        }
        this.player.reset(true);
    }

    /**
     * Order matters: the adapter gets its items before the saved id is matched, and the saved item
     * is chosen before requestEffectChange decides whether to apply it or reset.
     */
    private void setupEffectList(final RecyclerView lv, boolean forceSearch, @Nullable int[] columnWidth) {
        this.effectAdapter = new GalaxyEffectAdapter();
        // Only a result with more than two entries resizes items, and only its first two entries
        // are used.
        if (columnWidth != null && columnWidth.length > 2) {
            this.effectAdapter.setItemSize(columnWidth[0], columnWidth[1]);
        }
        this.effectAdapter.setOnItemClickListener(this);
        lv.setAdapter(this.effectAdapter);
        List<GalaxyEffectItem> list = buildItemList();
        this.effectAdapter.setEffectItems(list);
        if (list != null) {
            // With the default -1, no item matches and selectedItem keeps its current value.
            int lastid = PreferenceHelper.getInt("appconfig", "key_galaxy_effect_id", -1);
            for (int i = 0; i < list.size(); i++) {
                GalaxyEffectItem info = list.get(i);
                if (info.soundItem.id == lastid) {
                    this.selectedItem = info;
                    this.effectAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }
        // When the car effect switcher preference is set, the galaxy effect is reset whatever the
        // galaxy preference says.
        if (PreferenceHelper.getBoolean("appconfig", "key_car_effect_switcher", false)) {
            requestEffectChange(this.selectedItem, false, new EffectResultCallback() {
                @Override
                public void onResult(short code) {
                }
            });
            return;
        }
        // Otherwise the saved galaxy switcher flag decides: true runs the VIP check and applies
        // the saved item, while false or no saved item resets. The results are ignored here.
        requestEffectChange(this.selectedItem, PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false), new EffectResultCallback() {
            @Override
            public void onResult(short code) {
            }
        });
    }

    private void toggleEffect(GalaxyEffectItem effectItem) {
        boolean newState = !PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
        if (newState) {
            effectItem = null;
        }
        // Results go to handleEffectError, so -3 and -2 show the page or toast and clear the
        // highlight.
        requestEffectChange(effectItem, newState, new EffectResultCallback() {
            @Override
            public void onResult(short code) {
                GalaxySoundEffectFragment.this.handleEffectError(code);
            }
        });
    }

    /**
     * Only -3 and -2 are handled; 0 and -1 change nothing here.
     */
    private void handleEffectError(short code) { 
        if (code == -3) {
            // -3 opens the VIP usage page named by this key.
            DialogUtils.openPageFromActivity(getActivity(), "soundeffect_galaxysoundeffect_use");
            clearAdapterSelection();
        } else if (code == -2) {
            ToastUtils.postToastForced(getString(R.string.device_not_galaxy));
            clearAdapterSelection();
        }
    }

    /**
     * Two items match when both they and their sound items are non-null and the sound ids are
     * equal; any null gives false.
     */
    private boolean isSameEffect(GalaxyEffectItem it1, GalaxyEffectItem it2) {
        if (it1 == null || it2 == null) {
            return false;
        }
        KwRaldeRixItem sound1 = it1.soundItem;
        KwRaldeRixItem sound2 = it2.soundItem;

        if (sound1 == null || sound2 == null) {
            return false;
        }

        if (sound1.id == sound2.id) {
            return true;
        }
            
        return false;
    }

    /**
     * Returns null when the engine reports no supported list, and an empty list when nothing
     * matches. Order follows the effects table; for each entry only the first engine item with the
     * same id is used, and engine items with no table entry are left out.
     */
    private List<GalaxyEffectItem> buildItemList() {
        List<GalaxyEffectItem> infos = null;
        List<KwRaldeRixItem> sounds = player.getSupportedItems();
        if (sounds != null) {
            List<GalaxyEffectItem> items = new ArrayList();

            for (EffectItemInfo info : effects) {
                for (KwRaldeRixItem s : sounds) {
                    if (info.effectId == s.id) {
                        GalaxyEffectItem item = new GalaxyEffectItem();
                        item.soundItem = s;
                        // Needs an attached context, since the name comes from the context's
                        // resources.
                        item.name = getContext().getResources().getString(info.nameResId);
                        items.add(item);
                        break;
                    }
                }
            }

            infos = items;
        }
        return infos;
    }

    /**
     * Portrait uses one background per theme and changes the labels only when turning off.
     * Landscape picks an on or default background and hides the effect name when off.
     */
    private void updateCakeBackground(boolean enable) {
        this.switching = enable;
        int resid = -1;
        boolean deep = SkinManager.getInstance().isDeepMode();

        if (this.verticalLayout) {
            if (deep) {
                resid = R.drawable.galaxy_cake_bg_vertical;
            } else {
                resid = R.drawable.galaxy_cake_bg_vertical_light;
            }
            if (!enable) {
                ViewUtils2.setTextRes(R.string.galaxy_sound_effect, this.effectNameView);
                ButtonStyler.show(this.effectNameView);
                ButtonStyler.show(this.defaultItemIcon);
            }
            
        } else if (enable) {
            if (deep) {
                resid = R.drawable.galaxy_cake_bg;
            } else {
                resid = R.drawable.galaxy_cake_bg_light;
            }
        } else {
            if (deep) {
                resid = R.drawable.galaxy_def_cake_bg;
            } else {
                resid = R.drawable.galaxy_def_cake_bg_light;
            }
            ButtonStyler.hide(this.effectNameView);
        }

        if (resid != -1) {
            ViewUtils2.setImageResource(resid, cakeImage);
        }
    }

    @Override
    public void onItemClick(BaseAdapter adapter, final int position) {
        if (this.effectAdapter != null) {
            Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
            if (music != null) {
                int quality = PlayMusicUtils.getCurrentPlayQuality(music);
                if (ServiceHub.getAdMgr().isAdShowing() || quality == MusicQuality.ZPLY.ordinal() || quality == MusicQuality.ZPGA501.ordinal()) {
                    String title = KwApp.getInstance().getString(R.string.dialog_title);
                    String message = KwApp.getInstance().getString(R.string.change_quality_tips);
                    String btnText = KwApp.getInstance().getString(R.string.i_know);
                    DialogUtils.showAlertDialog(getContext(), title, message, btnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                } else if (quality == MusicQuality.DB.ordinal()) {
                    String title = KwApp.getInstance().getString(R.string.dialog_title);
                    String message = KwApp.getInstance().getString(R.string.change_db_quality_tips);
                    String btnText = KwApp.getInstance().getString(R.string.i_know);
                    DialogUtils.showAlertDialog(getContext(), title, message, btnText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    return;
                }
            }

            // Tapping the same tile while the engine is on turns the effect off. Any other tile,
            // or any tile while the engine is off, requests enabling it.
            if (!MusicListUtils.isBlocked(getActivity())) {

                GalaxyEffectItem item = this.effectAdapter.getItem(position);
                if (!isSameEffect(this.selectedItem, item) || !this.player.isEnabled()) {
                    // selectedItem is updated before the VIP result arrives; the highlight moves
                    // only when the result is 0.
                    this.selectedItem = item;
                    requestEffectChange(this.effectAdapter.getItem(position), true, new EffectResultCallback() {
                        @Override
                        public void onResult(short code) {
                            GalaxyEffectAdapter adapter = GalaxySoundEffectFragment.this.effectAdapter;
                            if (code == (short) 0 && adapter != null) {
                                adapter.setSelectedPosition(position);
                            }
                            GalaxySoundEffectFragment.this.handleEffectError(code);
                        }
                    });
                    return;
                }
                this.selectedItem = null;
                resetEffect();
            }
        }
    }

    @Override
    protected boolean isPlayerVisible() {
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // All four views toggle using the item that applyEffect stored as switcherTip's tag,
            // which is null until an effect has been applied.
            case R.id.rl_effect:
            case R.id.switcher_tip:
            case androidx.media.R.id.icon:
            case R.id.galaxy_effect_name:
                toggleEffect((GalaxyEffectItem) this.switcherTip.getTag());
            default:
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(EventKeys.SOUND_EFFECT_CHANGED, this.soundEffectListener);
        SupportRegistry.unregister(this);
    }

    private int getSpanCount(boolean vertical) {
        // The column count comes from the shared layout config.
        return ServiceLocator.config.getLayoutConfig().getSpanCount();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.cakeImage = (ImageView) view.findViewById(R.id.cake_img);
        this.iconView = (TextView) view.findViewById(androidx.media.R.id.icon);
        this.iconView.setOnClickListener(this);
        this.defaultItemIcon = view.findViewById(R.id.def_item_icon);
        this.effectNameView = (TextView) view.findViewById(R.id.galaxy_effect_name);
        this.effectNameView.setOnClickListener(this);
        boolean deep = SkinManager.getInstance().isDeepMode();
        // If the colour lookup throws, a fixed ARGB fallback is used.
        try {
            if (deep) {
                this.nameColor = getResources().getColor(R.color.galaxy_sound_effect_name);
            } else {
                this.nameColor = getResources().getColor(R.color.galaxy_sound_effect_name_light);
            }
        } catch (Exception e) {
            this.nameColor = Color.parseColor("#FFA3EEFF");
        }
        this.effectNameView.setTextColor(this.nameColor);
        this.iconView.setTextColor(this.nameColor);
        this.switcherTip = (TextView) view.findViewById(R.id.switcher_tip);
        this.switcherTip.setTextColor(this.nameColor);
        this.switcherTip.setOnClickListener(this);
        this.effectRow = view.findViewById(R.id.rl_effect);
        this.effectRow.setOnClickListener(this);
        this.contentList = (RecyclerView) view.findViewById(R.id.rv_content);
        int spanCount = getSpanCount(this.verticalLayout);
        // Only landscape binds logoView; if setting its image throws, logoView is cleared.
        if (!this.verticalLayout) {
            try {
                ViewUtils2.setImageResource(deep ? R.drawable.galaxy_logo_desc : R.drawable.galaxy_logo_desc_light, this.logoView = view.findViewById(R.id.logo_des));
            } catch (Exception e2) {
                this.logoView = null;
            }
        }

        // Column widths are computed before the list is built so that setupEffectList can size the
        // items.
        int[] columnWidth = computeGridLayout(spanCount, this.verticalLayout);
        KwGridLayoutManager lmgr = new KwGridLayoutManager(getContext(), spanCount, 1, false);
        this.contentList.setLayoutManager(lmgr);
        // Starts in the off look; setupEffectList then applies or resets the saved effect.
        updateCakeBackground(false);
        setupEffectList(this.contentList, savedInstanceState == null, columnWidth);
        EventBus.getInstance().register(EventKeys.SOUND_EFFECT_CHANGED, this.soundEffectListener);
        SupportRegistry.register(this);
    }

    /**
     * Receives the short result code from requestEffectChange.
     */
    interface EffectResultCallback {
        void onResult(short code);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        GalaxyEffectAdapter galaxyEffectAdapter = this.effectAdapter;
        if (galaxyEffectAdapter != null) {
            galaxyEffectAdapter.setDarkMode(visible);
            this.effectAdapter.notifyDataSetChanged();
        }
        if (!this.verticalLayout) {
            int r;
            if (visible) {
                r = R.drawable.galaxy_logo_desc;
            } else {
                r = R.drawable.galaxy_logo_desc_light;
            }
            try {
                ViewUtils2.setImageResource(r, this.logoView);
            } catch (Exception e) {
                this.logoView = null;
            }
        }
        // Redraws the cake with the current on/off state; the background itself follows
        // SkinManager's deep mode, not this argument.
        updateCakeBackground(this.switching);
        try {
            if (visible) {
                this.nameColor = getResources().getColor(R.color.galaxy_sound_effect_name);
            } else {
                this.nameColor = getResources().getColor(R.color.galaxy_sound_effect_name_light);
            }

        } catch (Exception e2) {
            this.nameColor = Color.parseColor("#FFA3EEFF");
        }
        ViewUtils2.setTextColors(this.nameColor, this.effectNameView, this.iconView, this.switcherTip);

        // Forwards the change to the theme dispatcher after the local views are updated.
        ServiceLocator.config.getThemeDispatcher().notifyThemeChanged(this, visible);
    }
}
