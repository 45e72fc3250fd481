/*
 * PagedListCallback typed to SongListInfo, declaring nothing further.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.SongListInfo;

public interface SongListPagedCallback extends PagedListCallback<SongListInfo> {
}
