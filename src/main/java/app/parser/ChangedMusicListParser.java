package app.parser;

import cloudrequest.ChangedMusicListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.mod.list.cloud.bean.ChangedCloudMusicList;

import org.json.JSONObject;

/**
 * A cloud list's songs when they changed since the last sync: data {changed, list, total}, the
 * songs read as SearchMusicParser reads them.
 */
public class ChangedMusicListParser extends BaseJsonParser2<ChangedCloudMusicList> {
    private final ChangedMusicListRequest request;

    public ChangedMusicListParser(ChangedMusicListRequest request) {
        this.request = request;
    }

    @Override
    protected ApiResult<ChangedCloudMusicList> parseData(JSONObject json) {
        ApiResult<ChangedCloudMusicList> result = new ApiResult<>();
        JSONObject data = json.optJSONObject("data");
        ChangedCloudMusicList list = new ChangedCloudMusicList();
        list.setChanged(data != null && data.optBoolean("changed"));
        list.setMusics(new SearchMusicParser(request).parseData(json).getData());
        result.setData(list);
        return result;
    }
}
