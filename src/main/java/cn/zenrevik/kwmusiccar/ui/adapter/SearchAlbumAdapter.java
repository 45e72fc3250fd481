/*
 * Shows album search results, optionally preceded by one ad row whose banner shows a list of ads.
 * setAlbums decides whether that header slot exists. When it does, getItem shifts every album down
 * one position and getItemCount adds one. setAdData supplies the ads and forces the banner to be
 * wired again on its next bind. Every row uses the same AdViewHolder layout, and binding switches
 * between its banner view and its cover-and-title views. The wired banner is remembered so that
 * setBannerVisible and ad clicks can reach it.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import charge.ChargeResultWithMusics;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import ad.AdInfo;
import app.ad.AdUrlManager;
import banner.BannerAdapter;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import logging.Logger;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import skin.SkinManager;
import statistics.AdStatistics;

import java.util.ArrayList;
import java.util.List;

public class SearchAlbumAdapter extends BaseAdapter {
    private static final String TAG = ChargeResultWithMusics.class.getSimpleName();

    private List<AlbumInfo> albums = new ArrayList<>();

    /**
     * Cover size applied to newly inflated rows. Zero in either field leaves the layout's own
     * size.
     */
    private int coverWidth;
    private int coverHeight;

    /**
     * The banner view that currently has the ad adapter and click listener attached. It is null
     * until the header is first bound with ads, and setAdData resets it to null.
     */
    private BannerRecyclerView bannerView;

    /**
     * True when position 0 is reserved for the ad header; it is set through setAlbums.
     */
    private boolean hasAdHeader;
    private List<AdInfo> adList;
    private KwRequestOptions requestOptions;
    private AdType adType;

    public SearchAlbumAdapter(Fragment fragment) {
        super(fragment);
        // The cover corner radius is the song list cover radius dimension in pixels.
        int blurRadius = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);
        // The options are built once and reused for every cover load. The blur transformation is
        // added to a copy() of the default options.
        requestOptions = ImageLoader.defaultOptions().copy().addTransformation(new BlurTransformation(fragment.requireContext(), blurRadius));
    }

    public static class AdViewHolder extends BaseViewHolder {
        private TextView titleView;
        private ImageView coverView;
        private BannerRecyclerView adBanner;

        public AdViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.text_name);
            coverView = (ImageView) itemView.findViewById(R.id.img_cover);
            adBanner = (BannerRecyclerView) itemView.findViewById(R.id.search_album_ad);
        }
    }

    public interface OnAdBoundListener {
        void onItemRendered(BaseAdapter adapter, int pos, boolean hasAd);
    }

    /**
     * Told each time the banner is wired, with hasAd set to true.
     */
    private OnAdBoundListener listener;

    private void showBanner(AdViewHolder holder, int position) {
        holder.adBanner.setVisibility(View.VISIBLE);
        holder.titleView.setVisibility(View.GONE);
        holder.coverView.setVisibility(View.GONE);
    }

    /**
     * Restores the album views hidden by showBanner and colors the title for the current skin
     * mode, since the row may have shown a banner or another theme before. A null item, which
     * means the header slot, leaves both the title and the cover hidden.
     */
    private void showAlbum(AdViewHolder holder, int position) {
        holder.adBanner.setVisibility(View.GONE);
        holder.titleView.setVisibility(View.VISIBLE);
        holder.coverView.setVisibility(View.VISIBLE);
        if (SkinManager.getInstance().isDeepMode()) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), holder.titleView);
        } else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), holder.titleView);
        }
        BaseQukuItem item = getItem(position);
        if (item == null) {
            holder.titleView.setVisibility(View.GONE);
            holder.coverView.setVisibility(View.GONE);
            return;
        }
        holder.titleView.setText(item.getName());
        String cover = item.getImageUrl();
        ImageLoader
                .with(fragment)
                .load(cover)
                .apply(requestOptions).into(holder.coverView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder h, int position) {
        super.onBindViewHolder(h, position);
        AdViewHolder holder = (AdViewHolder) h;
        // Position 0 is the header only while hasAdHeader is set. Without ad data it goes to
        // showAlbum, where getItem(0) is null, so the row ends up with every view hidden.
        if (hasAdHeader && position == 0) {
            if (adList != null) {
                // The banner is wired on the first bind that has ad data, and again when the ad
                // data or the holder's banner view changes; that view is kept in bannerView. Other
                // binds only toggle visibility, so the listener is told once per wiring.
                if (bannerView != holder.adBanner) {
                    bannerView = holder.adBanner;
                    bannerView.setOnItemClickListener(index -> onAdClick(index));
                    bannerView.setAdapter(new BannerAdapter(fragment.requireContext(), adList, adType), adList);
                    hasAdHeader = true;
                    showBanner(holder, position);
                    if (listener != null) {
                        listener.onItemRendered(SearchAlbumAdapter.this, position, true);
                    }
                } else {
                    showBanner(holder, position);
                }
            } else {
                showAlbum(holder, position);
            }
        } else {
            showAlbum(holder, position);
        }
    }

    /**
     * With a header, index 0 maps to null and index n maps to album n-1. For example, three albums
     * give positions 0 to 3, and position 2 returns the second album. Without a header, indexes
     * map straight through.
     */
    @Override
    public AlbumInfo getItem(int index) {
        if (hasAdHeader) {
            if (index > 0) {
                return albums.get(index - 1);
            } else {
                return null;
            }
        }
        return albums.get(index);
    }

    /**
     * One extra row is counted for the header slot, even before any ad data has arrived.
     */
    @Override
    public int getItemCount() {
        if (hasAdHeader) {
            return albums.size() + 1;
        }
        return albums.size();
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen by screen orientation when a row is inflated, so existing rows keep
        // the layout they were created with.
        int res = ScreenUtils.isPortraitMode() ? R.layout.item_album_vertical : R.layout.item_album;
        View itemView = LayoutInflater.from(KwApp.getInstance()).inflate(res, parent, false);
        // The cover size is applied only when a row is inflated; binding never changes it, so rows
        // created before setCoverSize keep their old size.
        if (coverWidth != 0 && coverHeight != 0) {
            View cover = itemView.findViewById(R.id.img_cover);
            ViewGroup.LayoutParams coverLayoutParams = cover.getLayoutParams();
            if (coverLayoutParams != null) {
                coverLayoutParams.width = coverWidth;
                coverLayoutParams.height = coverHeight;
                cover.setLayoutParams(coverLayoutParams);
            }
        }
        return new AdViewHolder(itemView);
    }

    public void setAdType(AdType mAdType) {
    }

    /**
     * Clearing bannerView makes the next bind of position 0 attach a new BannerAdapter built from
     * these ads and notify the listener again. With a null list, a header row binds with no
     * visible content.
     */
    public void setAdData(List<AdInfo> adInfos, AdType adType) {
        this.adType = adType;
        this.adList = adInfos;
        this.bannerView = null;
        notifyDataSetChanged();
    }

    /**
     * Holds the caller's list directly. hasAdHeader decides whether position 0 is reserved for the
     * ad row.
     */
    public void setAlbums(List<AlbumInfo> albums, boolean hasAdHeader) {
        this.albums = albums;
        this.hasAdHeader = hasAdHeader;
        notifyDataSetChanged();
    }

    public void setCoverSize(int width, int height) {
        this.coverWidth = width;
        this.coverHeight = height;
        notifyDataSetChanged();
    }

    public void setListener(OnAdBoundListener v) {
        listener = v;
    }

    /**
     * Has no effect until a bind with ad data has wired the banner.
     */
    public void setBannerVisible(boolean visible) {
        if (bannerView != null) {
            bannerView.setActive(visible);
        }
    }

    /**
     * 点击广告
     */
    private void onAdClick(int position) {
        //banner的实际图片
        Object item = (bannerView.getBannerAdapter().getItems().get(position));
        // The index belongs to the banner adapter, so the clicked item is read from that adapter's
        // own list rather than from adList.
        if (item instanceof AdInfo) {
            AdInfo adInfo = (AdInfo) item;
            if (StringUtils.isNotEmpty(adInfo.skipUrl)) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                Intent i = new Intent(KwApp.getInstance(), AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("url", adInfo.skipUrl);
                KwApp.getInstance().startActivity(i);

                // A log URL built from the ad is reported only after the link is opened, so
                // nothing is reported for an ad without a skip URL.
                String log = AdUrlManager.buildAdLogUrl(adInfo, 1);
                AdStatistics.report(log, "");
            } else {
                Logger.error(TAG, " AdInfo skipUrl is null");
            }
        } else {
            Logger.error(TAG, " unknown ad type ");
        }
    }
}
