/*
 * Turns broadcast actions into player commands: toggle play, next, previous, or exit the app, with
 * any other action ignored. Before each playback command the play source is set to TOUCHSCREEN on
 * KwCarPlay, and next and previous also pass that source's value to PlayController.
 */
package cn.zenrevik.mod.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.manager.ServiceHub;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.KwCarPlay.KwCarPlay;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		ServiceHub.getPlayerEvents();
		switch (action) {
			case "kuwo.musichd_car.playing":
				KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
				PlayController.getInstance().togglePlay();
				break;
			case "kuwo.musichd_car.next":
				KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
				PlayController.getInstance().playNext(PlayFrom.TOUCHSCREEN.getValue());
				break;
			case "kuwo.musichd_car.pre":
				KwCarPlay.setPlayFrom(PlayFrom.TOUCHSCREEN);
				PlayController.getInstance().playPre(PlayFrom.TOUCHSCREEN.getValue());
				break;
			// Exit only logs and calls KwApp.exitApp; it leaves the play source unchanged.
			case "kuwo.musichd_car.exitapp":
				KwLog.logInfo("NotificationReceiver"," m:onReceive action:exitApp");
				KwApp.getInstance().exitApp();
				break;
		}
	}
}
