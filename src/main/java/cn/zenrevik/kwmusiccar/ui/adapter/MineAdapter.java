/*
 * Drives the "mine" list. Position 0 is a header showing login state, avatar, VIP tier and a
 * VIP-centre link, and the later positions are MineItem rows whose icon and detail text depend on
 * the item type. Because getItem and getItemCount use `items` directly, `items[0]` is never drawn
 * as a row; it only reserves the header slot. A partial rebind with REFRESH_PAYLOAD redraws the
 * header without reloading its background. setItems replaces the list and refreshes everything,
 * while setDarkMode refreshes only when the value changes.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.util.BusinessUtil;
import cn.zenrevik.kwmusiccar.util.RecommendSetting;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import imageloader.ImageLoader;
import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import recycler.BaseAdapter;
import app.log.LogReporter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class MineAdapter extends BaseAdapter {
    /**
     * This is an identity marker compared with ==. Passing it as a notifyItemChanged payload
     * routes to bindHeader with needReloadBg false.
     */
    public static final Object REFRESH_PAYLOAD = new Object();
    private List<MineItem> items = new ArrayList<>();
    /**
     * Row icons use `imageOptions`; the header avatar uses `headerOptions`, which adds a circle
     * crop. Both decode as ARGB_8888 and compress to PNG.
     */
    private KwRequestOptions imageOptions = null;
    private KwRequestOptions headerOptions = null;

    /**
     * Selects the header layout (item_kuwo_local_header or item_kuwo_local_header_lan), the header
     * background drawable pair and the dimension used for row icon size.
     */
    private boolean headerMode;
    private int iconSize;

    private boolean statEnabled;
    private SourceType sourceType;
    /**
     * Only row text colour reads this flag; the header asks SkinManager.isDeepMode instead.
     */
    private boolean darkMode;

    /**
     * The number of leading positions treated as header; the constructor fixes it at 1, so only
     * position 0 qualifies.
     */
    private int headerCount;

    public MineAdapter(Fragment fragment, Context context, boolean headerMode) {
        super(fragment);

        this.headerMode = headerMode;
        int iconSizeDimenResId = headerMode ? R.dimen.x113 : R.dimen.mine_item_icon_size;
        // Pixel size applied to both width and height of the row icon on every row bind.
        iconSize = context.getResources().getDimensionPixelOffset(iconSizeDimenResId);

        // 设置解码格式与压缩格式
        imageOptions = ImageLoader.createOptions()
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG);

        headerOptions = ImageLoader.createOptions()
                .setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888)
                .setCompressFormat(KwRequestOptions.CompressFormat.PNG)
                .circleCrop();

        headerCount = 1;
    }

    /**
     * Fills the header from UserInfoHelper. When logged in, it loads the avatar URL, shows the
     * nickname (falling back to the user name when empty), a login-type icon and one of two VIP
     * badges. When logged out, it shows the default head and the "点击登录" prompt, and hides the VIP
     * logo and detail text. needReloadBg is false only on the payload path, which leaves the
     * background as it was.
     */
    private void bindHeader(MineViewHolder mineViewHolder, boolean needReloadBg) {
        // The guide bar loads only when statistics are enabled and a sourceType has already been
        // set, so callers should set both before the header binds.
        if (statEnabled && sourceType != null) {
            BusinessUtil.loadGuideBar(fragment, mineViewHolder.businessLayout, 1, darkMode, sourceType);
        }
        if (UserInfoHelper.isLoginValid()) {
            UserInfo userInfo = UserInfoHelper.getUserInfo();
            String nickName = userInfo.getNickName();
            String imgUri = userInfo.getHeadImageUrl();

            // findViewById returns null when the header layout has no iv_login_type view, hence
            // the guard. Unrecognised login types use INVISIBLE, so the icon's space stays
            // reserved.
            if (mineViewHolder.loginTypeIcon != null) {
                String loginType = userInfo.getLoginType();
                if (UserInfo.LOGIN_TYPE_QQ.equalsIgnoreCase(loginType)) {
                    mineViewHolder.loginTypeIcon.setVisibility(View.VISIBLE);
                    mineViewHolder.loginTypeIcon.setImageResource(R.drawable.ic_login_type_qq);
                } else if (UserInfo.LOGIN_TYPE_WEIXIN.equalsIgnoreCase(loginType)) {
                    mineViewHolder.loginTypeIcon.setVisibility(View.VISIBLE);
                    mineViewHolder.loginTypeIcon.setImageResource(R.drawable.ic_login_type_weixin);
                } else if (UserInfo.LOGIN_TYPE_PHONE.equalsIgnoreCase(loginType)) {
                    mineViewHolder.loginTypeIcon.setVisibility(View.VISIBLE);
                    mineViewHolder.loginTypeIcon.setImageResource(R.drawable.ic_login_type_phone);
                } else {
                    mineViewHolder.loginTypeIcon.setVisibility(View.INVISIBLE);
                }
            }

            // Both error and fallback resources are the default head, so a failed load shows the
            // placeholder avatar.
            ImageLoader.with(fragment).loadUrl(imgUri).apply(headerOptions.setErrorResource(R.drawable.login_default_head).setFallbackResource(R.drawable.login_default_head)).into(mineViewHolder.iconView);

            if (TextUtils.isEmpty(nickName)) {
                nickName = userInfo.getUserName();
            }
            // 设置VIP标识
            if (UserInfoHelper.isVip()) {
                ViewUtils2.setVisibility(View.VISIBLE, mineViewHolder.vipLogo);
                ViewUtils2.setImageResource(R.drawable.icon_supervip, mineViewHolder.vipLogo);
                Drawable skinDrawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.vip_store: R.drawable.vip_store_deep);
                ViewUtils2.setImageDrawable(skinDrawable, mineViewHolder.vipBadge);

                ViewUtils2.setText("超级会员SVIP", mineViewHolder.detailText);
            } else if(UserInfoHelper.isLoginSession()){
                ViewUtils2.setVisibility(View.VISIBLE, mineViewHolder.vipLogo);
                ViewUtils2.setImageResource(R.drawable.icon_carvip, mineViewHolder.vipLogo);
                Drawable skinDrawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.vip_store: R.drawable.vip_store_deep);
                ViewUtils2.setImageDrawable(skinDrawable, mineViewHolder.vipBadge);

                ViewUtils2.setText("车载VIP", mineViewHolder.detailText);
            }else {
                ViewUtils2.setVisibility(View.GONE, mineViewHolder.vipLogo);
                Drawable skinDrawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store: R.drawable.buy_vip_store_deep);
                ViewUtils2.setImageDrawable(skinDrawable, mineViewHolder.vipBadge);

                ViewUtils2.setText("未开通车载VIP", mineViewHolder.detailText);
            }
            // Set visible in every logged-in case because the logged-out branch hides this view
            // and the holder may be rebound after a login.
            ViewUtils2.setVisibility(View.VISIBLE, mineViewHolder.detailText);

            ViewUtils2.setText(nickName, mineViewHolder.nameText);
        } else {
            Drawable skinDrawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ? R.drawable.buy_vip_store: R.drawable.buy_vip_store_deep);
            ViewUtils2.setImageDrawable(skinDrawable, mineViewHolder.vipBadge);
            ImageLoader.with(fragment).loadResource(R.drawable.login_default_head).apply(headerOptions).into(mineViewHolder.iconView);
            ViewUtils2.setText("点击登录", mineViewHolder.nameText);
            ViewUtils2.setVisibility(View.GONE, mineViewHolder.vipLogo, mineViewHolder.detailText);
            ViewUtils2.setVisibility(View.INVISIBLE, mineViewHolder.loginTypeIcon);

        }

        // 跳转VIP中心页
        ViewUtils2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = MainActivity.getActiveInstance();
                if (activity == null) {
                    return;
                }
                JumpUtils.openUrlInActivity(activity, "vipcenter_open", 0);

                String pageName = fragment.getString(R.string.vip_center_page_name);
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(null).appendChild(pageName);
                LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
            }
        }, mineViewHolder.vipBadge);

        // The background drawable is reloaded only on a full bind; payload refreshes skip it.
        if (needReloadBg) {
            // 设置主题色
            if (headerMode) {
                Drawable drawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ?
                        R.drawable.local_item_header_bg_deep : R.drawable.local_item_header_bg);
                ViewUtils2.setBackground(drawable, mineViewHolder.headerBg);
            } else {
                Drawable drawable = SkinManager.getInstance().getSkinDrawable(SkinManager.getInstance().isDeepMode() ?
                        R.drawable.header_bg_lan_deep : R.drawable.header_bg_lan);
                ViewUtils2.setBackground(drawable, mineViewHolder.headerBg);
            }
        }
        // Name and detail colour are reapplied on every header bind, including payload refreshes,
        // so a skin mode change reaches the header text without a full bind.
        int color = SkinManager.getInstance().getSkinColor(SkinManager.getInstance().isDeepMode() ? R.color.mine_header_name_deep : R.color.mine_header_name);
        ViewUtils2.setTextColor(color, mineViewHolder.nameText, mineViewHolder.detailText);
    }

    /**
     * The header position is delegated to bindHeader with a background reload. Every other
     * position maps its item type to a name, a detail string and an icon, then applies them.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        MineViewHolder mineViewHolder = (MineViewHolder) holder;

        if (isHeader(position)) {
            bindHeader(mineViewHolder, true);
            return;
        }

        MineItem item = getItem(position);
        int type = item.getType();
        // 开关类条目默认显示已关闭
        String detail = "已关闭";
        String name = null;
        int iconResId = R.drawable.my_icon_like;

        // Type 1 comes from ofMusicList. A local-all list keeps its own name with the local icon.
        // Recently-played and favourite lists use the item text instead; favourite keeps the
        // default like icon. A null musicList falls back to the item text with the recently-played
        // icon.
        if (type == 1) {
            MusicList musicList = item.getMusicList();
            if (musicList != null) {
                name = musicList.getName();
                switch (musicList.getType()) {
                    case LIST_LOCAL_ALL:
                        iconResId = R.drawable.my_local;
                        break;
                    case LIST_RECENTLY_PLAY:
                        name = item.getText();
                        iconResId = R.drawable.my_icon_recently_played;
                        break;
                    case LIST_MY_FAVORITE:
                        name = item.getText();
                        break;
                    default:
                        iconResId = R.drawable.my_icon_recently_played;
                }
            } else {
                iconResId = R.drawable.my_icon_recently_played;
                name = item.getText();
            }
            detail = "";
        } else {
            // Other types use the item text as name. Type 5 replaces it with the nickname or user
            // name when logged in. Type 16, produced by ofText, keeps the like icon. Unlisted
            // types get the recently-played icon.
            name = item.getText();
            switch (item.getType()) {
                case 15:
                case 18:
                    detail = "";
                    iconResId = R.drawable.my_local;
                    break;
                case 11:
                    iconResId = R.drawable.my_icon_biantingbiancun;
                    // Type 11 reads "已打开" only while the play cache is enabled, and reads "已关闭"
                    // otherwise.
                    if (ServiceHub.getCacheMgr().isPlayCacheEnabled()) {
                        detail = "已打开";
                    }
                    break;
                case 12:
                    iconResId = R.drawable.my_icon_download;
                    detail = "";
                    break;
                case 13:
                    iconResId = R.drawable.my_icon_song_list;
                    detail = "";
                    break;
                case 14:
                    iconResId = R.drawable.my_icon_music_bag;
                    detail = "";
                    break;

                case 24:
                    iconResId = R.drawable.my_icon_recommend;
                    // Type 24 reads "已打开" only while recommendation is switched on.
                    if (RecommendSetting.isOpenRecommend()) {
                        detail = "已打开";
                    }
                    break;
                case 22:
                    iconResId = R.drawable.my_icon_priletra;
                    detail = "";
                    break;
                case 16:
                    detail = "";
                    break;

                case 23:
                    iconResId = R.mipmap.icon_mine_relax;
                    detail = "";
                    break;

                case 3:
                    iconResId = R.drawable.my_icon_sound_effect;
                    detail = "";
                    break;
                case 4:
                    iconResId = R.drawable.my_icon_listen_sound;
                    detail = "";
                    break;
                case 6:
                    iconResId = R.drawable.my_icon_download_sound;
                    detail = "";
                    break;

                case 2:
                    iconResId = R.drawable.my_icon_skin;
                    detail = "";
                    break;
                case 5:
                    iconResId = R.drawable.my_icon_login;
                    if (UserInfoHelper.isLoginValid()) {
                        UserInfo userInfo = UserInfoHelper.getUserInfo();
                        String nickName = userInfo.getNickName();

                        if (TextUtils.isEmpty(nickName)) {
                            nickName = userInfo.getUserName();
                        }
                        name = nickName;
                    }
                    detail = "";
                    break;

                case 9:
                    iconResId = R.drawable.my_icon_about;
                    detail = "";
                    break;
                case 10:
                    iconResId = R.drawable.my_icon_exit;
                    detail = "";
                    break;
                case 8:
                    iconResId = R.drawable.my_icon_empty_cache;
                    detail = "";
                    break;
                default:
                    detail = "";
                    iconResId = R.drawable.my_icon_recently_played;
                    break;
            }
        }

        ViewUtils2.setText(detail, mineViewHolder.detailText);

        ViewUtils2.setText(name, mineViewHolder.nameText);
        ViewUtils.setDescription(mineViewHolder.itemView, name);
        ViewUtils.logEvent("KuwoLocalAdapter", name);

        // Row text uses the adapter's darkMode flag, not SkinManager's mode, so setDarkMode must
        // be kept in step with the skin.
        ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(darkMode ? R.color.deep_text_c1 : R.color.shallow_text_c1), mineViewHolder.nameText, mineViewHolder.detailText);

        // The background is cleared, the size forced to iconSize and the padding zeroed on each
        // bind, so earlier styling of a recycled icon view does not carry over.
        ViewUtils2.setBackground(null, mineViewHolder.iconView);
        // This is skipped when the row layout has no iv_item_icon view. The drawable is resolved
        // through SkinManager, so the icon follows the current skin.
        if (mineViewHolder.iconView != null) {
            ViewGroup.LayoutParams params = mineViewHolder.iconView.getLayoutParams();
            params.height = params.width = iconSize;
            mineViewHolder.iconView.setLayoutParams(params);
            mineViewHolder.iconView.setPadding(0, 0, 0, 0);
            // 使用Glide加载图片--左列Icon
            ImageLoader.with(fragment).loadDrawable(SkinManager.getInstance().getSkinDrawable(iconResId)).apply(imageOptions.setErrorResource(-1).setFallbackResource(-1)).into(mineViewHolder.iconView);
        }
    }

    @Override
    public MineItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With headerCount 1, position 0 returns type 0 (header) and position 1 onward returns
        // type 1 (row).
        if (headerCount != 0 && position < headerCount) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns the live list rather than a copy; callers who modify it must notify the adapter
     * themselves.
     */
    public List<MineItem> getItems() {
        return items;
    }

    public boolean isHeader(int position) {
        return headerCount != 0 && position < headerCount;
    }

    /**
     * With no payloads, this falls back to the base full bind. Otherwise only REFRESH_PAYLOAD
     * acts, and all other payloads leave the holder untouched. The check is on holder type, not
     * position, and rows also use MineViewHolder, so the payload should only be sent for the
     * header position.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            Object payload;
            // Each matching payload triggers its own header rebind, so duplicates merged into one
            // call rebind more than once.
            for (Object obj : payloads) {
                payload = obj;
                if (REFRESH_PAYLOAD == payload && holder instanceof MineViewHolder) {
                    bindHeader((MineViewHolder) holder, false);
                }
            }
        }
    }

    /**
     * Type 0 inflates the header chosen by headerMode. Type 1 first asks configHolder for a holder
     * and uses it if one is returned; otherwise it inflates item_kuwo_local with a null parent.
     * Any other type yields null.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder;
        if (viewType == 0) {
            View inflate;
            if (headerMode) {
                inflate = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_kuwo_local_header, parent, false);
            } else {
                inflate = LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_kuwo_local_header_lan, parent, false);
            }
            viewHolder = new MineViewHolder(inflate);
        } else if (viewType == 1) {
            viewHolder = ServiceLocator.configHolder.getInstance().createViewHolder(this, parent, viewType);
            if (viewHolder != null) {
                return viewHolder;
            }
            View localView = View.inflate(fragment.getContext(), R.layout.item_kuwo_local, null);
            viewHolder = new MineViewHolder(localView);
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    /**
     * Stores the caller's list by reference and redraws everything. Its first element must be a
     * placeholder, because position 0 is always the header.
     */
    public void setItems(List<MineItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setStatEnabled(boolean statEnabled) {
        this.statEnabled = statEnabled;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A full refresh happens only when the flag actually changes, so repeated calls with the same
     * value cost nothing.
     */
    public void setDarkMode(boolean darkMode) {
        if (this.darkMode != darkMode) {
            this.darkMode = darkMode;
            notifyDataSetChanged();
        }
    }

    /**
     * Row model. ofMusicList produces type 1 and ofText produces type 16; any other type code is
     * passed directly through ofTypeAndText.
     */
    public static class MineItem {
        private MusicList musicList;
        private String text;
        private int type;

        public static MineItem ofMusicList(MusicList musicList) {
            MineItem item = new MineItem();
            item.setMusicList(musicList);
            item.setType(1);
            return item;
        }

        public static MineItem ofText(String text) {
            MineItem item = new MineItem();
            item.setText(text);
            item.setType(16);
            return item;
        }

        public static MineItem ofTypeAndText(int type, String text) {
            MineItem item = new MineItem();
            item.setType(type);
            item.setText(text);
            return item;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public String getText() {
            return text;
        }

        public int getType() {
            return type;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Header and row layouts share this holder. Any field is null when the inflated layout lacks
     * that id, which is why the bind code checks views before use.
     */
    public static class MineViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final ImageView vipBadge;
        private final ImageView vipLogo;
        private final TextView nameText;
        private final TextView detailText;
        private final View headerBg;
        private final ImageView loginTypeIcon;
        private final View businessLayout;

        public MineViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_item_icon);
            vipBadge = itemView.findViewById(R.id.vip_store);
            vipLogo = itemView.findViewById(R.id.vip_logo);
            nameText = itemView.findViewById(R.id.tv_item_name);
            detailText = itemView.findViewById(R.id.tv_item_detail);
            headerBg = itemView.findViewById(R.id.header_bg);
            loginTypeIcon = itemView.findViewById(R.id.iv_login_type);
            businessLayout = itemView.findViewById(R.id.layout_business);
        }
    }
}
