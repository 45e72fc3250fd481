/*
 * Declares the cloud music-list operations: creating and deleting a list, adding or updating songs
 * by id, and fetching list info. Each returns an ApiRequest for the started work and reports its
 * outcome through a ResultCallback. setHandler supplies the Handler that later requests are bound
 * to.
 */
package app.cloudlist;

import android.os.Handler;

import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.open.ResultCallback;
import cn.zenrevik.open.base.ApiRequest;

public interface CloudListApi {
    void setHandler(Handler handler);

    ApiRequest createList(CloudMusicList musicList, ResultCallback<Long> callback);

    ApiRequest deleteList(long listId, ResultCallback<Boolean> callback);

    ApiRequest addMusicToList(CloudMusicList musicList, String type, long[] ids, ResultCallback<Boolean> callback);

    ApiRequest updateMusicToList(CloudMusicList musicList, String type, long[] ids, ResultCallback<Boolean> callback);

    ApiRequest fetchListInfo(long listId, ResultCallback<Boolean> callback);
}
