/*
 * Parses an artist search response into a KwList of ArtistInfo together with the total reported by
 * the server. The "data" field is a JSON string holding "list" and "total". Each artist is filled
 * from its own fields. When the parser was built with an ArtistSearchRequest, each artist is also
 * stamped with that request's keyword and with its first, second and third values as search
 * session, mode and source. Parse errors are printed, and a result with data is still returned.
 */
package app.parser;

import app.list.request.ArtistSearchRequest;
import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistSearchParser extends BaseJsonParser2<KwList<ArtistInfo>> {
    /**
     * Used only to copy search context onto each parsed artist; it may be null or any ListRequest.
     */
    private ListRequest request;

    public ArtistSearchParser(ListRequest request) {
        this.request = request;
    }

    @Override
    protected ApiResult<KwList<ArtistInfo>> parseData(JSONObject json) {
        KwList<ArtistInfo> list = new KwList<ArtistInfo>();
        try {
            String dataStr = json.optString("data");
            JSONObject dataJO = new JSONObject(dataStr);
            JSONArray musicArray = dataJO.optJSONArray("list");
            int total = dataJO.optInt("total");
            // The total is taken from the server and set before any item is read, so it is the
            // server's count and not the number of artists kept.
            list.setTotal(total);
            List<ArtistInfo> filterMusicList = new ArrayList<ArtistInfo>();
            if (musicArray != null) {
                for (int i = 0; i < musicArray.length(); i++) {
                    ArtistInfo info = new ArtistInfo();
                    JSONObject artistJO = musicArray.optJSONObject(i);
                    // Non-object entries are skipped, so the list may hold fewer items than the
                    // array.
                    if (artistJO != null) {
                        info.setName(artistJO.optString("name"));
                        info.setImageUrl(artistJO.optString("pic"));
                        // The id, album count and music count are read with optString, so missing
                        // values become empty strings rather than numbers.
                        info.setId(artistJO.optString("id"));
                        info.setAlbumCount(artistJO.optString("albumNum"));
                        info.setMusicCount(artistJO.optString("musicNum"));
                        // The instanceof test already rejects null; for other request types the
                        // search fields stay unset.
                        if (this.request != null && (this.request instanceof ArtistSearchRequest)) {
                            ArtistSearchRequest req = (ArtistSearchRequest) this.request;
                            info.setSearchKey(req.getKeyword());
                            info.setSearchSource(req.getThird());
                            info.setSearchMode(req.getSecond());
                            info.setSearchSession(req.getFirst());
                        }
                        filterMusicList.add(info);

                    }
                }
            }
            // If anything above throws, this line is never reached, and the returned KwList has no
            // list set even though the total may already be set.
            list.setList(filterMusicList);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<ArtistInfo>> result = new ApiResult<KwList<ArtistInfo>>();
        result.setData(list);
        return result;

    }

}
