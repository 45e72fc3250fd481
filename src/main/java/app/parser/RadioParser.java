package app.parser;

import app.list.request.RadioParam;
import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.RadioInfo;

import org.json.JSONObject;

import java.util.List;

/**
 * A page of radios as a plain list: the same "radioList" answer RadioListParser reads.
 */
public class RadioParser extends BaseJsonParser2<List<RadioInfo>> {

    public RadioParser(RadioParam request) {
    }

    @Override
    protected ApiResult<List<RadioInfo>> parseData(JSONObject json) {
        KwList<RadioInfo> page = new RadioListParser(null).parseData(json).getData();
        ApiResult<List<RadioInfo>> result = new ApiResult<>();
        result.setData(page.getList());
        return result;
    }
}
