/*
 * PagedListCallback typed to ArtistInfo; it declares nothing further.
 */
package app.callback3;

import cn.zenrevik.base.bean.quku.ArtistInfo;

public interface ArtistPagedListCallback extends PagedListCallback<ArtistInfo> {
}
