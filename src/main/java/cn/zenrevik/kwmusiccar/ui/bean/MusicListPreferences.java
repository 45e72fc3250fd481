/*
 * Holds the display flags for a song list row, plus a left margin and a sort order. Setters return
 * this so calls can chain, and the object moves between components as a Parcelable. The
 * constructor shows only the title and play button, and it reads marginLeft from a dimension
 * resource through the app singleton. writeToParcel and the Parcel constructor must move the
 * fields in the same order.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;

public class MusicListPreferences implements Parcelable {
    // 是否显示专辑图片
    private boolean showCover;
    // 是否显示序号
    private boolean showIndex;
    // 是否显示时长
    private boolean showDuration;

    /**
     * Whole pixels from R.dimen.songlist_margin_left; no setter exists, so only the constructor
     * and unparcelling set it.
     */
    private int marginLeft;
    //是否显示播放按钮
    private boolean showPlayButton;
    //是否显示更多
    private boolean showMore;
    //是否显示收藏
    private boolean showFavorite;
    //是否显示分割线
    private boolean showDivider;
    //是否显示排行榜样式
    private boolean showRank;

    /**
     * showCover, showFavorite, showDivider, showRank and showTitle have no setters, so they keep
     * constructor values unless a parcel carries others.
     */
    private boolean showTitle; //歌曲名
    private boolean showSubtitle; //副标题
    private boolean showAlbum; // 专辑名
    private boolean showArtist; // 歌手
    private boolean showLyric; // 歌词

    /**
     * Carried through as a plain int with no interpretation here; defaults to 0.
     */
    private int sortOrder = 0;

    public MusicListPreferences() {
        showCover = false;
        showIndex = false;
        showDuration = false;
        // KwApp.getInstance() must already be usable when any instance is built, including during
        // unparcelling. getDimensionPixelOffset truncates the dimension to an int.
        this.marginLeft = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.songlist_margin_left);;
        this.showPlayButton = true;
        this.showMore = false;
        this.showFavorite = false;
        this.showDivider = false;
        this.showRank = false;
        this.showTitle = true;
        this.showSubtitle = false;
        this.showAlbum = false;
        this.showArtist = false;
        this.showLyric = false;

        this.sortOrder = 0;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public boolean isShowAlbum() {
        return showAlbum;
    }

    public boolean isShowArtist() {
        return showArtist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isShowSubtitle() {
        return showSubtitle;
    }

    public boolean isShowDuration() {
        return showDuration;
    }

    public boolean isShowLyric() {
        return showLyric;
    }

    public boolean isShowRank() {
        return showRank;
    }

    public boolean isShowDivider() {
        return showDivider;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public boolean isShowPlayButton() {
        return showPlayButton;
    }

    public boolean isShowIndex() {
        return showIndex;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    /**
     * Setters return this, e.g. new
     * MusicListPreferences().setIndexVisible(true).setDurationVisible(true) in one expression.
     */
    public MusicListPreferences setAlbumVisible(boolean isVisible) {
        this.showAlbum = isVisible;

        return this;
    }

    public MusicListPreferences setArtistVisible(boolean isVisible) {
        this.showArtist = isVisible;

        return this;
    }

    public MusicListPreferences setSubtitleVisible(boolean isVisible) {
        this.showSubtitle = isVisible;

        return this;
    }

    public MusicListPreferences setDurationVisible(boolean isVisible) {
        this.showDuration = isVisible;

        return this;
    }

    public MusicListPreferences setSortOrder(int sortOrder){
        this.sortOrder = sortOrder;

        return this;
    }

    public MusicListPreferences setIndexVisible(boolean isVisible) {
        this.showIndex = isVisible;
        return this;
    }

    public MusicListPreferences setMoreVisible(boolean isVisible) {
        this.showMore = isVisible;
        return this;
    }

    public MusicListPreferences setLyricVisible(boolean isVisible) {
        this.showLyric = isVisible;
        return this;
    }

    public MusicListPreferences setPlayButtonVisible(boolean isVisible) {
        this.showPlayButton = isVisible;
        return this;
    }

    protected MusicListPreferences(Parcel in) {
        // this() first applies the defaults and the resource lookup, then every field is
        // overwritten from the parcel.
        this();
        showCover = in.readByte() != 0;
        showIndex = in.readByte() != 0;
        showDuration = in.readByte() != 0;
        marginLeft = in.readInt();
        showPlayButton = in.readByte() != 0;
        showMore = in.readByte() != 0;
        showFavorite = in.readByte() != 0;
        showDivider = in.readByte() != 0;
        showRank = in.readByte() != 0;
        showTitle = in.readByte() != 0;
        showSubtitle = in.readByte() != 0;
        showAlbum = in.readByte() != 0;
        // showLyric is read before showArtist to match the write order; swapping either side
        // silently exchanges the two flags.
        showLyric = in.readByte() != 0;
        showArtist = in.readByte() != 0;
        sortOrder = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is 3 flag bytes, the marginLeft int, 10 flag bytes, then the sortOrder int. A
        // new field must go at the same position here and in the Parcel constructor.
        dest.writeByte((byte) (showCover ? 1 : 0));
        dest.writeByte((byte) (showIndex ? 1 : 0));
        dest.writeByte((byte) (showDuration ? 1 : 0));
        dest.writeInt(marginLeft);
        dest.writeByte((byte) (showPlayButton ? 1 : 0));
        dest.writeByte((byte) (showMore ? 1 : 0));
        dest.writeByte((byte) (showFavorite ? 1 : 0));
        dest.writeByte((byte) (showDivider ? 1 : 0));
        dest.writeByte((byte) (showRank ? 1 : 0));
        dest.writeByte((byte) (showTitle ? 1 : 0));
        dest.writeByte((byte) (showSubtitle ? 1 : 0));
        dest.writeByte((byte) (showAlbum ? 1 : 0));
        dest.writeByte((byte) (showLyric ? 1 : 0));
        dest.writeByte((byte) (showArtist ? 1 : 0));
        dest.writeInt(sortOrder);
    }

    /**
     * Parcelable requires this static CREATOR; newArray lets the framework build typed arrays.
     */
    public static final Creator<MusicListPreferences> CREATOR = new Creator<MusicListPreferences>() {
        @Override
        public MusicListPreferences createFromParcel(Parcel in) {
            return new MusicListPreferences(in);
        }

        @Override
        public MusicListPreferences[] newArray(int size) {
            return new MusicListPreferences[size];
        }
    };

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isShowFavorite() {
        return showFavorite;
    }
}
