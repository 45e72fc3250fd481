/*
 * Routes one command, given as an attribute map, to the matching SdkActions handler and returns
 * that handler's CommandResult. The action name comes from the "kw-action" key. Handlers that need
 * more parameters receive the same map and read their own keys from it.
 */
package lanvato;

import java.util.Map;

public class ActionDispatcher {

    public static CommandResult dispatch(Map<?, ?> attribute) {
        // getMapString returns null for a null map or for an absent or null value, and otherwise
        // the value's toString(), so a non-string value such as 5 is matched as "5".
        String action = SdkActions.getMapString(attribute, "kw-action");
        if(action == null) {
            return CommandResult.error("no action");
        }

        // The string switch matches exactly and is case-sensitive, so "Replay" reaches the default
        // branch.
        switch (action) {
            // "replay": 重新播放当前音乐
            case "replay":
                return SdkActions.replay();
            // "openSoundEffect": 打开音效
            case "openSoundEffect":
                return SdkActions.openSoundEffect(attribute);

            // "closeSoundEffect": 关闭音效
            case "closeSoundEffect":
                return SdkActions.closeSoundEffect();

            // "switchSoundQuality": 切换音质
            case "switchSoundQuality":
                return SdkActions.switchSoundQuality(attribute);

            // "getMySongListNum": 获取音乐列表中总歌曲数
            case "getMySongListNum":
                return SdkActions.getMySongListNum();

            // "getCurPageSongCount": 获取音乐列表歌曲数(当前)
            case "getCurPageSongCount":
                return SdkActions.getCurPageSongCount();

            // "downloadCurrentMusic": 下载当前播放的乐曲
            case "downloadCurrentMusic":
                return SdkActions.downloadCurrentMusic();

            // "playDownloadList": 播放下载列表
            case "playDownloadList":
                return SdkActions.playDownloadList();

            // "getCurrentSoundEffect": 获取当前正在使用的音效数据
            case "getCurrentSoundEffect":
                // Like getAllSoundEffect and getCurrentSoundQuality, this handler is passed the
                // map but does not read any key from it.
                return  SdkActions.getCurrentSoundEffect(attribute);

            // "getAllSoundEffect": 获取所有音效数据
            case "getAllSoundEffect":
                return  SdkActions.getAllSoundEffect(attribute);

            // "getCurrentSoundQuality": 获取当前音质
            case "getCurrentSoundQuality":
                return SdkActions.getCurrentSoundQuality(attribute);

            // "getPlayMode": 获取当前播放模式
            case "getPlayMode":
                return SdkActions.getPlayMode();

            default:
                // An unknown name yields an error that names the action, which keeps it distinct
                // from the "no action" error for a missing key.
                return CommandResult.error("action :" + action + " not implement");
        }
    }

}
