/*
 * Reads responses whose body may be encrypted. When AppUtils reports encryption enabled, the UTF-8
 * text is read as hex, decrypted by DesUtils with FAKE_KEY and only then parsed; otherwise it is
 * parsed directly. Empty input (3007), parse failure (ErrorResult, 3004) and a non-200 "code"
 * (3003) are handled as in ApiResponseParser before parseData runs.
 */
package app.parser;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.util.AppUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.open.inner.ErrorResult;

import org.json.JSONObject;

import crypto.DesUtils;

public abstract class EncryptedApiParser<T> extends BaseJsonParser2<T> {
	/**
	 * Key handed to DesUtils.decrypt; getBytes() uses the platform default charset.
	 */
	private static final String FAKE_KEY = "DES_KEY_PLACEHOLDER";
	@Override
	public ApiResult<T> parse(byte[] content) {
		String desBase64Str = StringUtils.decode(content, "UTF-8");
		if(TextUtils.isEmpty(desBase64Str)){
			ApiResult<T> result = new ApiResult<T>();
			result.setMsg("原始数据为空");
			result.setCode(3007);
			AppLog.logError("BaseParser","原始数据返回为空");
			return result;
		}
		JSONObject json = null;
		// Hex decoding, decryption and JSON parsing share one try, so a failure in any of them
		// leaves json null and leads to the 3004 result.
		try {
			// 开启加密时先解密再解析
			if(AppUtils.isEncryptionEnabled()){
				String jsonStr = new String(DesUtils.decrypt(DesUtils.hexToBytes(desBase64Str),
						FAKE_KEY.getBytes()));
				json = new JSONObject(jsonStr);
				// Logged only after a successful parse, so decrypted text that fails to parse
				// never reaches the log.
				AppLog.logInfo("BaseParser","des3:" + jsonStr);
			}else {
				json = new JSONObject(desBase64Str);
			}

		} catch (Exception e) {
			e.printStackTrace();

		}

		
		if (json == null) {
			ApiResult<T> result = new ErrorResult<T>();
			result.setCode(3004);
			result.setMsg("解码数据失败");
			AppLog.logError("BaseParser","解析数据异常");
			return result;
		}

		int returnCode = json.optInt("code");
		if (returnCode != 200) {
			String msg = json.optString("msg");
			String errorCode = json.optString("code");
			String reqId = json.optString("reqId");
			ApiResult<T> result = new ApiResult<T>();
			result.setMsg(msg);
			result.setCode(3003);
			result.setReqId("reqId: " + reqId);
			AppLog.logError("BaseParser", StringUtils.format(" reqId:%s msg:%s errorCode:%s",reqId,msg,errorCode));
			return result;
		}
		return parseData(json);
	}
}
