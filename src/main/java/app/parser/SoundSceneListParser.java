/*
 * Parses a page of sound scenes from "data", taking "total" and the "list" array. Each object
 * entry becomes a SoundSceneInfo with its titles, file addresses, JSON files and landscape and
 * portrait pictures. The "ifFee" flag is turned into a "free" boolean. Errors are printed and
 * swallowed, so a result is always returned, with whatever list was built.
 */
package app.parser;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoundSceneListParser extends EncryptedApiParser<KwList<SoundSceneInfo>> {

    @Override
    protected ApiResult<KwList<SoundSceneInfo>> parseData(JSONObject json) {
        KwList<SoundSceneInfo> kwList = new KwList<>();
        try {
            String data = json.optString("data");
            // Accepts "data" either as an embedded object or as a JSON string, since optString
            // gives the object's JSON text.
            JSONObject dataJo = new JSONObject(data);
            JSONArray listjo = dataJo.optJSONArray("list");
            // A missing "total" becomes 0.
            kwList.setTotal(dataJo.optInt("total"));
            List<SoundSceneInfo> list = new ArrayList<>();

            if (listjo != null) {
                for (int i = 0; i < listjo.length(); i++) {
                    SoundSceneInfo soundSceneInfo = new SoundSceneInfo();
                    JSONObject jo = listjo.optJSONObject(i);
                    // Non-object entries are skipped without ending the loop.
                    if (jo != null) {
                        soundSceneInfo.setId(jo.optInt("id"));
                        soundSceneInfo.setPriority(jo.optInt("priority"));
                        soundSceneInfo.setStatus(jo.optInt("status"));
                        soundSceneInfo.setUpdateTime(jo.optString("updateTime"));
                        soundSceneInfo.setCreateTime(jo.optString("createTime"));
                        soundSceneInfo.setSubTitle(jo.optString("subTitle"));
                        soundSceneInfo.setTitle(jo.optString("title"));
                        soundSceneInfo.setFileAddr(jo.optString("fileAddr"));
                        soundSceneInfo.setFileAddr2(jo.optString("fileAddr2"));
                        soundSceneInfo.setJsonFile(jo.optString("jsonFile"));
                        soundSceneInfo.setJsonFileWide(jo.optString("jsonFileWide"));
                        soundSceneInfo.setPicBig(jo.optString("picBig"));
                        soundSceneInfo.setPicSmall(jo.optString("picSmall"));
                        // When "ifFee" is missing it counts as 1, so the scene is not free; only 0
                        // marks it free. For example, ifFee=0 gives free, while ifFee=1, ifFee=2
                        // or no key give not free.
                        soundSceneInfo.setFree(jo.optInt("ifFee", 1) == 0);
                        soundSceneInfo.setPicBigVertical(jo.optString("picBigVertical"));
                        soundSceneInfo.setPicSmallVertical(jo.optString("picSmallVertical"));
                        soundSceneInfo.setJsonFileVertical(jo.optString("jsonFileVertical"));
                        list.add(soundSceneInfo);
                    }

                }
            }
            // Set only when no exception occurred earlier; otherwise the list stays unset, though
            // "total" may already be set.
            kwList.setList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiResult<KwList<SoundSceneInfo>> result = new ApiResult<>();
        result.setData(kwList);
        return result;
    }

}
