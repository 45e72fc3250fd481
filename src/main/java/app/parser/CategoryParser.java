/*
 * Builds a two-level category tree. Each object in data.list becomes an ItemListParam with a label
 * and id, and each object in its child array becomes a ListItem with display fields plus an album
 * id and star flag taken from route.params. It runs as BaseJsonParser2's parseData on the whole
 * top-level response. A single try covers both loops, so any exception returns only the categories
 * finished before it.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.KwLog;

import app.list.request.ItemListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryParser extends BaseJsonParser2<List<ItemListParam>> {

    @Override
    protected ApiResult<List<ItemListParam>> parseData(JSONObject json) {
        // Created outside the try so the categories gathered so far survive an exception.
        List<ItemListParam> listItem = new ArrayList<ItemListParam>();
        try {
            // Without a data object the next line throws, and the result holds an empty list.
            JSONObject jsonData = json.optJSONObject("data");

            JSONArray array = jsonData.optJSONArray("list");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object != null) {

                        ItemListParam item = new ItemListParam();

                        item.setLabel(object.optString("label"));
                        item.setId(object.optInt("id"));

                        JSONArray childs = object.optJSONArray("child");

                        // A category without a child array is still added, with its items left
                        // unset rather than set to an empty list.
                        if (childs != null) {
                            List<ItemListParam.ListItem> listItems = new ArrayList<>();
                            for (int j = 0; j < childs.length(); j++) {

                                ItemListParam.ListItem it = new ItemListParam.ListItem();

                                // A null child throws. The catch then ends the whole parse,
                                // keeping only categories added before it.
                                JSONObject childObject = childs.optJSONObject(j);
                                it.setImgUrl(childObject.optString("imgUrl"));
                                it.setDesc(childObject.optString("desc"));
                                it.setName(childObject.optString("name"));
                                it.setSubtitle(childObject.optString("subtitle"));
                                it.setSongNum(childObject.optInt("songNum"));
                                it.setPlayCnt(childObject.optLong("playCnt"));
                                it.setUrl(childObject.optString("url"));
                                // When route.params is present, the stored url ends up as
                                // route.params.albumId, replacing the value set on the line above.
                                JSONObject route = childObject.optJSONObject("route");
                                JSONObject params = route != null ? route.optJSONObject("params") : null;
                                if (params != null) {
                                    it.setUrl(params.optString("albumId"));
                                    // isstar is read only from route.params, so a child without
                                    // params gets no star flag set.
                                    it.setIsStar(params.optInt("isstar"));
                                }

                                listItems.add(it);
                            }
                            item.setItems(listItems);
                        }

                        listItem.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            KwLog.logError("PriletraIndexParser", "json error");
        }
        // No code is set on success or failure; the list alone carries the outcome.
        ApiResult<List<ItemListParam>> result = new ApiResult<>();
        result.setData(listItem);
        return result;
    }


}
