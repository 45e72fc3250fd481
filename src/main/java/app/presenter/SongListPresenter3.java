/*
 * Loads one page of song lists for the attached SongListPagedCallback from one of two sources
 * chosen by sort. Sort 16 fetches the user's favourite song lists through the user-info manager,
 * and sort -1 runs a keyword search through KwApiV2. The favourites path flattens parsed sections
 * into a single KwList and maps failures to fixed error codes, while the search path passes the
 * API code through. Both paths end in handleSongLists, which turns a zero count into
 * notifyError(3). Only the search request is stored and cancelled in onDestroy.
 */
package app.presenter;

import android.text.TextUtils;
import android.util.Log;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

import app.callback3.SongListPagedCallback;
import app.manager.ServiceHub;

import parse.ParseResult;

import java.util.ArrayList;
import java.util.List;

public class SongListPresenter3 extends RequestPresenter<SongListPagedCallback> {

    private ApiRequest songListRequest;

    private void handleSongLists(KwList<SongListInfo> songListInfos) {
        // Emptiness is judged by getCount. A null list from a successful search would throw here.
        if (songListInfos.getCount() == 0) {
            notifyError(3);
        } else {
            showSongLists(songListInfos);
        }
    }

    private void showSongLists(KwList<SongListInfo> songListInfos) {
        if (getView() != null) {
            getView().onPageLoaded(songListInfos);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (songListRequest != null) {
            songListRequest.cancel();
        }
    }

    public void loadSongLists(int sort, String key, int page, int size) {
        super.showEmpty();
        // Any sort value other than 16 or -1 makes no request after showEmpty.
        switch (sort) {
            case 16:
                ServiceHub
                    .getUserInfoMgr()
                    .fetch(FavoriteType.SongList, page, size, new KwApi.FetchCallback() {
                        @Override
                        public void onFetchResult(QukuRequestState state, String message, ParseResult parseResult) {
                            // Success needs both the SUCCESS state and a non-null parse result. A
                            // SUCCESS state with a null result falls into the error mapping below
                            // and ends in notifyError(4), since its message is not the checked
                            // literal.
                            if (state == QukuRequestState.SUCCESS && parseResult != null) {
                                KwList<SongListInfo> kwList = new KwList<>();
                                List<BaseOnlineSection> sections = parseResult.getSections();
                                List<SongListInfo> songListInfos = new ArrayList<>();
                                // All sections are merged into one list, and their totals are
                                // added: totals 12 then 5 give a total of 17.
                                for (BaseOnlineSection itemSection : sections) {
                                    StringBuffer desc = new StringBuffer();
                                    String title = itemSection.getName();
                                    if (TextUtils.isEmpty(title)) {
                                        desc.append(itemSection.getLabel());
                                    } else {
                                        desc.append(title);
                                    }

                                    List<SongListInfo> list = new ArrayList<>();
                                    List<BaseQukuItem> baseQukuItems = itemSection.getItems();
                                    for (BaseQukuItem baseQukuItem : baseQukuItems) {
                                        // Only SongListInfo items are kept and other item types
                                        // are dropped, but the section's own total is still added
                                        // unchanged whatever was filtered out.
                                        if (baseQukuItem instanceof SongListInfo) {
                                            list.add((SongListInfo) baseQukuItem);
                                        }
                                    }
                                    kwList.setTotal(kwList.getTotal() + itemSection.getTotal());
                                    kwList.addItems(list);
                                }
                                handleSongLists(kwList);
                            } else {
                                Log.e("艾迦号", message);
                                // NET_UNAVAILABLE maps to code 2. Any other failure maps to 6 when
                                // the message equals the literal checked below, and to 4
                                // otherwise. Example: NET_UNAVAILABLE with any message gives
                                // notifyError(2).
                                switch (state) {
                                    case NET_UNAVAILABLE:
                                        notifyError(2);
                                        break;
                                    default:
                                        if ("未登录".equals(message)) {
                                            notifyError(6);
                                        } else {
                                            notifyError(4);
                                        }
                                        break;
                                }
                            }
                        }
                    });
                break;
            case -1:
                // Key, page and size are passed straight through. A failure code reaches
                // notifyError unchanged, and a success goes through the same zero-count check as
                // the favourites path.
                songListRequest = KwApiV2.fetchSongListByKey(key, page, size, new ResultCallback<KwList<SongListInfo>>() {
                    @Override
                    public void onResult(ApiResult<KwList<SongListInfo>> apiResult) {
                        if (apiResult.isSuccess()) {
                            KwList<SongListInfo> songList = apiResult.getData();
                            handleSongLists(songList);
                        } else {
                            notifyError(apiResult.getCode());
                        }
                    }
                });
                break;
        }
    }
}
