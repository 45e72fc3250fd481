/*
 * Receiver for artist screens, adding artist info, an index, a favourite flag, CollectStatus
 * errors and a loading flag to BaseCallback.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import model.CollectStatus;

public interface ArtistCallback extends BaseCallback {
    void onArtistIndex(int index);

    void onArtistError(CollectStatus status);

    void onArtistInfo(ArtistInfo artistInfo);

    void onArtistFavorite(boolean favorite);

    void onArtistLoading(boolean loading);
}
