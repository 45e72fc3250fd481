/*
 * Holds the album given by the fragment, loads its detail through VinylAlbumDetailLoader, and
 * turns the loader's states into view calls. Favorite query and toggle results are mapped to
 * setFavoriteState. setAlbumInfo must come before loadAlbumDetail and refreshFavorite: without an
 * album the load reports FAILURE and the favorite shows as not collected.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import favorite.FavoriteManager;
import favorite.FavoriteStateCallback;
import favorite.FavoriteToggleCallback;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.mod.quku.QukuRequestState;

import app.presenter.RequestPresenter;

import request.VinylAlbumDetailLoader;

class VinylMusicPresenter extends RequestPresenter<VinylMusicView> {
    private VinylAlbumInfo albumInfo;
    private VinylAlbumDetailLoader detailLoader;

    public VinylMusicPresenter() {
        detailLoader = new VinylAlbumDetailLoader();
    }

    /**
     * Code 3 shows collected; 1, 2 and 4 show not collected. Any other code, including 0, leaves
     * the view as it is.
     */
    public void refreshFavorite() {
        if (albumInfo == null) {
            if (getView() != null) {
                getView().setFavoriteState(false);
            }
            return;
        }
        FavoriteManager.getInstance().queryFavorite(albumInfo.getId(), new FavoriteStateCallback() {
            @Override
            public void onStateChanged(int oprState) {
                switch (oprState) {
                    case 1:
                    case 2:
                    case 4:
                        break;
                    case 3:
                        if (getView() != null) {
                            getView().setFavoriteState(true);
                        }
                        return;
                    default:
                        return;
                }
                if (getView() != null) {
                    getView().setFavoriteState(false);
                }
            }
        });
    }

    /**
     * Calls showEmpty before the loader starts; the loader's later states arrive in
     * handleRequestState.
     */
    public void loadAlbumDetail() {
        if (albumInfo == null) {
            super.notifyStateError(QukuRequestState.FAILURE);
            return;
        }
        super.showEmpty();
        detailLoader.load(albumInfo, (state, massage, tag) -> handleRequestState(state, massage, tag));
    }

    /**
     * SUCCESS passes the detail on, and LOADING calls showEmpty again. Every other state is
     * reported as an error with that state.
     */
    private void handleRequestState(QukuRequestState state, String massage, VinylAlbumDetailInfo tag) {
        switch (state) {
            case SUCCESS:
                VinylAlbumDetailInfo detailInfo = tag;
                handleAlbumDetail(detailInfo);
                break;
            case LOADING:
                super.showEmpty();
                break;
            default:
                super.notifyStateError(state);
                break;
        }
    }

    /**
     * An album with zero tracks is reported as error 3, which the fragment's onError shows as its
     * empty state.
     */
    private void handleAlbumDetail(VinylAlbumDetailInfo detailInfo) {
        if (detailInfo.getMusicList().size() == 0) {
            notifyError(3);
            return;
        }
        notifyDetailLoaded(detailInfo);
    }

    protected void notifyDetailLoaded(VinylAlbumDetailInfo detailInfo) {
        if (getView() != null) {
            getView().onAlbumDetailLoaded(detailInfo);
        }
    }

    public void setAlbumInfo(VinylAlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    /**
     * Code 2 posts a network-error toast and shows not collected, 5 shows collected, and 6 and 7
     * show not collected. Any other code leaves the view as it is.
     */
    public void toggleFavorite() {
        FavoriteManager.getInstance().toggleFavorite(albumInfo, new FavoriteToggleCallback() {
            @Override
            public void onResult(int oprState) {
                switch (oprState) {
                    case 2:
                        if (getView() != null) {
                            ToastUtils.postToastForced("网络错误");
                            getView().setFavoriteState(false);
                        }
                        break;
                    case 6:
                        if (getView() != null) {
                            getView().setFavoriteState(false);
                        }
                        break;
                    case 5:
                        if (getView() != null) {
                            getView().setFavoriteState(true);
                        }
                        break;
                    case 7:
                        if (getView() != null) {
                            getView().setFavoriteState(false);
                        }
                        break;
                }
            }
        });
    }
}
