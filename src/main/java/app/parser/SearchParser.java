/*
 * Turns a keyword-list answer into a list of strings; a missing or non-array "data" gives an
 * ApiResult with code 1002 and that message instead of a list.
 */
package app.parser;

import app.list.request.SearchRequest;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyword lists (hot keywords, suggestions): "data" is an array of strings.
 */
public class SearchParser extends BaseJsonParser2<List<String>> {

    /**
     * The request is not used when parsing.
     */
    public SearchParser(SearchRequest request) {
    }

    @Override
    protected ApiResult<List<String>> parseData(JSONObject json) {
        ApiResult<List<String>> result = new ApiResult<>();
        JSONArray array = json.optJSONArray("data");
        if (array == null) {
            result.setCode(1002);
            result.setMessage("no keyword list");
            return result;
        }
        List<String> words = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            String word = array.optString(i);
            // Empty entries are dropped, so ["a", "", "b"] yields [a, b].
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        result.setData(words);
        return result;
    }
}
