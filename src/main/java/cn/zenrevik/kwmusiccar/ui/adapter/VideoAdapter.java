/*
 * Shows videos as rows with a title and a cover image loaded from a URL, cropped to a fixed size
 * and passed through a BlurTransformation built from the cover radius dimension. The constructor
 * builds these image options once, using the application context when the fragment has none yet.
 * setVideos replaces the list and setCoverSize sets an override size for views created afterwards;
 * both refresh all rows. Binding sets the title colour for the current skin and starts the cover
 * load.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import charge.ChargeResultWithMusics;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;
import recycler.BaseAdapter;
import skin.SkinManager;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends BaseAdapter {

    private static final String TAG = ChargeResultWithMusics.class.getSimpleName();
    private final KwRequestOptions requestOptions;
    private List<Video> videos = new ArrayList<>();

    /**视频封面的宽度、高度*/
    private int coverWidth, coverHeight;

    public VideoAdapter(Fragment fragment) {
        super(fragment);
        Context context = fragment.getContext();
        if (context == null) {
            context = KwApp.getInstance();
        }
        // This offset is passed to BlurTransformation as its second argument.
        int borderRadius = context.getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        // These dimensions fix the requested image size for every cover. setCoverSize changes only
        // the view sizes, not these options. The local coverHeight here is separate from the field
        // of the same name.
        int coverSize = context.getResources().getDimensionPixelSize(R.dimen.search_result_mv_w);
        int coverHeight = context.getResources().getDimensionPixelSize(R.dimen.search_result_mv_h);
        requestOptions = ImageLoader.newOptions()
                .centerCrop().size(coverSize, coverHeight)
                .transform(new BlurTransformation(context, borderRadius));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        VideoViewHolder videoHolder = (VideoViewHolder) holder;
        Video video = getItem(position);

        SkinManager skinManager = SkinManager.getInstance();
        if (skinManager.isDeepMode()) {
            int color = skinManager.getSkinColor(R.color.deep_text_c1);
            ViewUtils2.setTextColor(color, videoHolder.titleView);
        } else {
            int color = skinManager.getSkinColor(R.color.shallow_text_c1);
            ViewUtils2.setTextColor(color, videoHolder.titleView);
        }

        videoHolder.titleView.setText(video.getName());
        String artPath = video.getImageUrl();
        // Every row shares the same request options, so all covers get the same crop size and
        // transformation.
        ImageLoader.with(context).load(artPath).apply(requestOptions).into(videoHolder.coverView);
    }

    @Override
    public Video getItem(int position) {
        return videos.get(position);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is chosen by screen orientation when each holder is created, not at bind
        // time.
        int resId = ScreenUtils.isPortraitMode() ? R.layout.item_video_vertical : R.layout.item_video;
        View view = LayoutInflater.from(KwApp.getInstance()).inflate(resId, parent, false);
        // Sizes are in pixels. For example, setCoverSize(300, 170) makes each new row 300 wide
        // with a 300 by 170 cover view. The root's height is left unchanged.
        if (coverWidth !=0 && coverHeight !=0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = coverWidth;
                view.setLayoutParams(layoutParams);
            }
            View coverView = view.findViewById(R.id.img_cover);
            layoutParams = coverView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = coverWidth;
                layoutParams.height = coverHeight;
                coverView.setLayoutParams(layoutParams);
            }
        }
        return new VideoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void setVideos(List<Video> videos) {
        // Keeps the caller's list by reference, so later changes to it show at the next refresh.
        this.videos = videos;
        KwLog.logInfo(TAG, "setData " + videos.size());
        notifyDataSetChanged();
    }

    public void setCoverSize(int coverWidth, int coverHeight) {
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
        // notifyDataSetChanged rebinds rows, but the size is applied only in onCreateViewHolder,
        // so it reaches only views created afterwards.
        notifyDataSetChanged();
    }

    public static class VideoViewHolder extends BaseViewHolder {
        private TextView titleView;
        private ImageView coverView;

        public VideoViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text_name);
            coverView = view.findViewById(R.id.img_cover);
        }
    }
}
