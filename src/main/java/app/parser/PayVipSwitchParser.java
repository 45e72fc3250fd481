/*
 * Copies a set of integer switches, a status and a vipState string from the "data" object of a
 * JSON response into one PaySwitchInfo. When "data" is absent or not an object, the result carries
 * null data. Otherwise each missing switch reads as 0 through optInt, and vipState reads as an
 * empty string.
 */
package app.parser;

import model.PaySwitchInfo;
import cn.zenrevik.base.bean.ApiResult;

import org.json.JSONObject;

public class PayVipSwitchParser extends BaseJsonParser2<PaySwitchInfo> {
    @Override
    protected ApiResult<PaySwitchInfo> parseData(JSONObject dataRoot) {

        ApiResult<PaySwitchInfo> result = new ApiResult<PaySwitchInfo>();
        JSONObject obj = dataRoot.optJSONObject("data");
        PaySwitchInfo info = null;
        // No try block is needed because every read uses opt accessors, which return defaults
        // instead of throwing.
        if (obj != null) {
            info = new PaySwitchInfo();
            info.setPayVipSuperSwitch(obj.optInt("payVipSuperSwitch"));
            info.setPayContentDigestAlbumSwitch(obj.optInt("payContentDigestAlbumSwitch"));
            info.setContentSwitch(obj.optInt("contentSwitch"));
            info.setPayContent501Switch(obj.optInt("payContent501Switch"));
            info.setPayContentTingShuSwitch(obj.optInt("payContentTingShuSwitch"));
            info.setPayContentVinylSwitch(obj.optInt("payContentVinylSwitch"));
            info.setPayVipVehicleSwitch(obj.optInt("payVipVehicleSwitch"));
            info.setPayVipCustomSwitch(obj.optInt("payVipCustomSwitch"));
            info.setStatus(obj.optInt("status"));
            info.setVipState(obj.optString("vipState"));
            info.setFreeModeSwitch(obj.optInt("freeModeSwitch"));
            info.setBubble(obj.optInt("bubble"));
            info.setFreeStart(obj.optInt("freeStart"));
            info.setFreeDuration(obj.optInt("freeDuration"));
            info.setFreeMax(obj.optInt("freeMax"));
        }
        result.setData(info);
        return result;
    }

}
