/*
 * BaseCallback delivering a List of TSTagInfo through onSuccess.
 */
package app.callback3;

import cn.zenrevik.bean.TSTagInfo;

import java.util.List;

public interface TagListCallback extends BaseCallback {
    void onSuccess(List<TSTagInfo> tsTagInfos);
}
