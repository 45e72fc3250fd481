/*
 * Shows recommended song lists with a cover, a name and a play or pause icon, and reports
 * play-icon taps by row index to OnSongPlayClickListener. The constructor registers a
 * PlayerStateForwarder with PlayerStateManager. Every player state change comes back through
 * dispatchPlayerState and refreshes all rows, so each icon is rebound against isPlayingPreList.
 * release() unregisters that same forwarder instance. Text color follows a dark-theme flag read at
 * construction and changed through setDarkTheme.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import skin.SkinManager;
import recycler.BaseAdapter;
import recycler.BaseAdapter.BaseViewHolder;
import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RecommendSongListAdapter extends BaseAdapter {

    private static final String TAG = "l0";
    //歌单列表
    private List<SongListInfo> songs = new ArrayList<>();
    //监听器，播放音乐
    private OnSongPlayClickListener clickListener;

    private KwRequestOptions requestOptions;
    //深浅模式
    private boolean isDarkTheme;
    /**
     * Kept so that release() can remove exactly the instance the constructor added.
     */
    private final PlayerStateManager.PlayerStateChangeListener playerStateListener;


    public RecommendSongListAdapter(Fragment fragment) {
        super(fragment);
        int dimensionPixelOffset = fragment.requireContext().getResources().getDimensionPixelOffset(R.dimen.songlist_cover_radius);

        // Captured once; later skin changes reach this adapter only through setDarkTheme.
        isDarkTheme = SkinManager.getInstance().isDeepMode();

        requestOptions = ImageLoader.getInstance().newRequestOptions().addTransformation(new BlurTransformation(fragment.requireContext(), dimensionPixelOffset));
        // 添加播放监听
        playerStateListener = new PlayerStateForwarder(this);
        PlayerStateManager.getInstance().addPlayerStateChangeListener(playerStateListener);
    }

    /**
     * Static entry point used by PlayerStateForwarder, since onPlayerStateChanged is private.
     */
    public static void dispatchPlayerState(RecommendSongListAdapter recommendSongListAdapter, PlayerState playerState) {
        recommendSongListAdapter.onPlayerStateChanged(playerState);
    }

    /**
     * The new state itself isn't inspected; refreshing every row is enough because binding asks
     * PlayerStateManager which list is playing.
     */
    private void onPlayerStateChanged(PlayerState playerState) {
        //播放状态发生改变时，刷新界面，修改歌单图标
        notifyDataSetChanged();
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Unchecked cast that relies on onCreateViewHolder always creating a RecommendSongHolder.
        RecommendSongHolder itemHolder = (RecommendSongHolder) holder;
        SongListInfo item = getItem(position);
        ImageView coverView = itemHolder.coverView;
        itemHolder.nameView.setText(item.getName());

        //深浅模式设置字体颜色
        if(isDarkTheme){
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), itemHolder.nameView);
        }else {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), itemHolder.nameView);
        }

        //加载歌单封面，两个请求选一个有效
        String url = StringUtils.isEmpty(item.getBigImageUrl()) ? item.getCoverUrl() : item.getBigImageUrl();

        // The big image URL is used whenever it is non-empty; otherwise the regular cover URL is
        // loaded.
        ImageLoader.with(fragment).load(url).apply(requestOptions).into(coverView);
        //设置歌曲图标，根据歌单是否被播放
        if (PlayerStateManager.getInstance().isPlayingPreList(item.getQukuId())) {
            itemHolder.playIconView.setImageResource(R.drawable.icon_pause);
        }else {
            itemHolder.playIconView.setImageResource(R.drawable.icon_play);
        }
        // position is captured at bind time, and clickListener is called without a null check, so
        // setClickListener must be called before any play icon can be tapped.
        itemHolder.playIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击播放，回调监听操作
                clickListener.onSongPlayClick(position);
            }
        });
    }

    @Override
    public void release() {
        // Must be called when the adapter is discarded; until then the forwarder stays registered
        // and keeps triggering refreshes.
        PlayerStateManager.getInstance().removePlayerStateChangeListener(playerStateListener);

    }

    //item 的数量为 歌单的个数
    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public SongListInfo getItem(int position) {
        return songs.get(position);
    }

    //加载R.layout.item_recommend_module_detail
    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Orientation is checked each time a holder is created, so holders made after a rotation
        // use the matching layout.
        boolean isPortrait = ScreenUtils.isPortraitMode();
        if (isPortrait) {
            return new RecommendSongHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail_ver, parent, false));
        }
        return new RecommendSongHolder(LayoutInflater.from(KwApp.getInstance()).inflate(R.layout.item_recommend_module_detail, parent, false));
    }
    //设置歌单信息并通知更新
    public void setSongs(List<SongListInfo> songs) {
        // Stores the caller's list by reference; it must be non-null because its size is logged
        // right away.
        this.songs = songs;
        KwLog.logInfo(TAG, "setData " + songs.size());
        notifyDataSetChanged();
    }
    //播放监听
    public void setClickListener(OnSongPlayClickListener clickListener) {
        this.clickListener = clickListener;
    }
    //深色或者浅色皮肤，需要刷新
    public void setDarkTheme(boolean isDarkTheme) {
        // Refreshes only on an actual change, so repeated calls with the same mode cost nothing.
        if (this.isDarkTheme != isDarkTheme) {
            this.isDarkTheme = isDarkTheme;
            notifyDataSetChanged();
        }
    }
    //viewholder加载view，并获取控件
    public static class RecommendSongHolder extends BaseViewHolder {
        public RecommendSongHolder(View view) {
            super(view);

            coverView = view.findViewById(R.id.iv_item_cover);
            nameView = view.findViewById(R.id.tv_item_name);
            playIconView = view.findViewById(R.id.iv_play1);
        }

        private ImageView coverView;
        private TextView nameView;
        private ImageView playIconView;
    }

    public interface OnSongPlayClickListener {
        void onSongPlayClick(int index);
    }
}
