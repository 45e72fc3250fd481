/*
 * PagedListCallback typed to Video, adding no methods.
 */
package app.callback3;

import cn.zenrevik.base.bean.video.Video;

public interface VideoPagedCallback extends PagedListCallback<Video> {
}
