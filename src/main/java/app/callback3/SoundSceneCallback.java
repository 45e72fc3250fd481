/*
 * Receives sound scenes still wrapped in an ApiResult around a KwList of SoundSceneInfo.
 */
package app.callback3;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;

public interface SoundSceneCallback extends BaseCallback {
    void onSoundScenesLoaded(ApiResult<KwList<SoundSceneInfo>> result);
}
