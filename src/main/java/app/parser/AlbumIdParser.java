/*
 * Reads an album answer into an AlbumDetail, or into an error result when the data object is
 * absent.
 */
package app.parser;

import app.list.request.AlbumDetailRequest;
import cn.zenrevik.base.bean.ApiResult;
import model.AlbumDetail;

import org.json.JSONObject;

/**
 * An album's pay details: data {payType, digitalAlbum, vipContent}.
 */
public class AlbumIdParser extends BaseJsonParser2<AlbumDetail> {

    /**
     * The request is not kept; parsing depends only on the JSON.
     */
    public AlbumIdParser(AlbumDetailRequest request) {
    }

    @Override
    protected ApiResult<AlbumDetail> parseData(JSONObject json) {
        ApiResult<AlbumDetail> result = new ApiResult<>();
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            result.setCode(1002);
            result.setMessage("no album");
            return result;
        }
        AlbumDetail detail = new AlbumDetail();
        // Missing keys fall back to optInt's 0 and optBoolean's false, so a partial data object
        // still yields a detail.
        detail.setPayType(data.optInt("payType"));
        detail.setDigitalAlbum(data.optBoolean("digitalAlbum"));
        detail.setVipContent(data.optBoolean("vipContent"));
        result.setData(detail);
        return result;
    }
}
