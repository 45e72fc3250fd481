/*
 * Fills one ArtistInfo from the "data" object of a response. The main image falls back to
 * "headPic" when "pic" is empty. Errors are printed and swallowed, so the result always carries an
 * ArtistInfo, possibly only partly filled.
 */
package app.parser;

import app.list.request.ListRequest;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.util.StringUtils;

import org.json.JSONObject;

public class ArtistParser extends BaseJsonParser2<ArtistInfo> {

    public ArtistParser(ListRequest source) {
    }

    @Override
    protected ApiResult<ArtistInfo> parseData(JSONObject json) {
        ArtistInfo artistInfo = new ArtistInfo();
        try {
            // If "data" is missing or is not an object, this is null. The next call then throws
            // and the ArtistInfo is returned empty.
            JSONObject data = json.optJSONObject("data");
            artistInfo.setBirthday(data.optString("birthday"));
            artistInfo.setPlayCount(data.optInt("playcnt"));
            artistInfo.setCountry(data.optString("country"));
            artistInfo.setEnglishName(data.optString("englishName"));
            // The genre is read from the key "gener" as spelled.
            artistInfo.setGenre(data.optString("gener"));
            artistInfo.setAlbumCount(data.optInt("albumNum"));
            artistInfo.setMusicCount(data.optInt("musicNum"));
            artistInfo.setWeight(data.optString("weight"));
            artistInfo.setLanguage(data.optString("language"));
            artistInfo.setImageUrl(data.optString("pic"));
            // The fallback depends on setImageUrl having run just above. For example, pic="" and
            // headPic="h.jpg" gives an image URL of "h.jpg".
            if (StringUtils.isEmpty(artistInfo.getImageUrl())) {
                artistInfo.setImageUrl(data.optString("headPic"));
            }
            artistInfo.setHeadPic(data.optString("headPic"));
            artistInfo.setBirthplace(data.optString("birthplace"));
            artistInfo.setConstellation(data.optString("constellation"));
            artistInfo.setTall(data.optString("tall"));
            // The numeric id is stored as a string; a missing id gives "0".
            artistInfo.setId(data.optLong("id") + "");
            artistInfo.setName(data.optString("name"));

            artistInfo.setDescription(data.optString("desc"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<ArtistInfo> result = new ApiResult<>();
        result.setData(artistInfo);
        return result;
    }
}
