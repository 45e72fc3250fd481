/*
 * Receiver for album screens: on top of BaseCallback it takes album info, an index, page text,
 * album lists with their AlbumDetail, a favourite flag, CollectStatus errors, a title, a count and
 * a loading flag.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import model.AlbumDetail;
import model.CollectStatus;

import java.util.List;

public interface AlbumCallback extends BaseCallback {
    void onAlbumInfo(AlbumInfo albumInfo);

    void onAlbumIndex(int index);

    void onAlbumPageInfo(int page, String info);

    void onAlbumsLoaded(AlbumDetail detail, List<AlbumInfo> albums);

    void onAlbumDetail(AlbumInfo albumInfo);

    void onAlbumFavorite(boolean favorite);

    void onAlbumError(CollectStatus status);

    void onAlbumTitle(String title);

    void onAlbumCount(int count);

    void onAlbumLoading(boolean loading);
}
