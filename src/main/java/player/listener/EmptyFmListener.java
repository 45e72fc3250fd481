/*
 * Gives each of its FmListener callbacks an empty body, so a subclass can extend it and override
 * only the FM events it needs, such as onFmContentChanged, while start, pause, stop, errors and
 * the rest are ignored.
 */
package player.listener;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.service.PlayDelegate;

import listener.FmListener;

public class EmptyFmListener implements FmListener {
    @Override
    public void onFmStart() {

    }

    @Override
    public void onFmPause() {

    }

    @Override
    public void onFmContentUpdated(FMContent content) {

    }

    @Override
    public void onFmStop() {

    }

    @Override
    public void onFmResume() {

    }

    @Override
    public void onFmSwitch() {

    }

    @Override
    public void onFmError(PlayDelegate.ErrorCode errorCode) {

    }

    @Override
    public void onFmContentLoaded(FMContent content) {

    }

    @Override
    public void onFmContentChanged(FMContent content, boolean fromUser) {

    }
}
