package cn.zenrevik.mod.mediaSession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Takes the app's MEDIA_BUTTON broadcast (KwMediaSessionService.handleAction: the car's keys, a
 * headset, a controlling app) to the play controller. While the MV page shows, its own receiver
 * takes the keys.
 */
public class KwMediaReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // As on the MV page: from a hardware button, or with a key that KwApp.hasRightKey accepts.
        if (MvFragment.isMvShowing() || !(intent.getBooleanExtra("Hardware_MediaButton", false)
                || KwApp.hasRightKey(intent.getStringExtra("kuwo_key")))) {
            return;
        }
        String key = intent.getStringExtra("EXTRA");
        KwLog.logDebug("KwMediaReceiver", "onReceive-key:" + key);
        PlayController controller = PlayController.getInstance();
        KwCarPlay.setPlayFrom(PlayFrom.FANGCONTROL);
        if ("MEDIA_PRE".equals(key)) {
            controller.playPre(PlayFrom.FANGCONTROL.getValue());
        } else if ("MEDIA_NEXT".equals(key)) {
            controller.playNext(PlayFrom.FANGCONTROL.getValue());
        } else if ("MEDIA_PLAY".equals(key)) {
            if (!controller.isPlayingOrBuffering()) {
                controller.togglePlay();
            }
        } else if ("MEDIA_PAUSE".equals(key)) {
            controller.pauseByUser();
        } else if ("MEDIA_PLAY_PAUSE".equals(key)) {
            controller.togglePlay();
        } else if ("MEDIA_STOP".equals(key)) {
            controller.playOrNotifyEmpty();
        }
    }
}
