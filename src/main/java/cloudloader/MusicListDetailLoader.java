/*
 * Turns a single-list answer into a CloudMusicList with UserMusicListLoader's field mapping, or
 * into error code 3001 when data is absent.
 */
package cloudloader;

import app.list.request.ListRequest;
import app.parser.BaseJsonParser2;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;

import org.json.JSONObject;

/**
 * One cloud list's details: {"code":200,"data":{list fields as in UserMusicListLoader}}.
 */
public class MusicListDetailLoader extends BaseJsonParser2<CloudMusicList> {
    /**
     * Only read to name the request's class in the error message.
     */
    private final ListRequest request;

    public MusicListDetailLoader(ListRequest request) {
        this.request = request;
    }

    @Override
    protected ApiResult<CloudMusicList> parseData(JSONObject root) {
        ApiResult<CloudMusicList> result = new ApiResult<>();
        JSONObject data = root.optJSONObject("data");
        if (data == null) {
            // A nonzero code makes isSuccess false, and no data is set, so getData stays null.
            result.setCode(3001);
            result.setMessage("no list in answer to " + request.getClass().getSimpleName());
            return result;
        }
        result.setData(UserMusicListLoader.toList(data));
        return result;
    }
}
