/*
 * Keeps whether the radio is playing and tells one listener of each change. Opening it logs the
 * source path, marks it active and asks the play controller to play the song list whose id comes
 * from preferences. Release marks it inactive.
 */
package image;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;

public class ImageServiceImpl implements ImageService {
    private boolean active;
    private Runnable listener;

    @Override
    public void init() {
    }

    @Override
    public void release() {
        setActive(false);
    }

    @Override
    public boolean isRadioActive() {
        return active;
    }

    @Override
    public String getRadioTitle() {
        return KwApp.getInstance().getString(R.string.text_guess_hobby);
    }

    @Override
    public long getHobbyId() {
        // Falls back to list id 1 when the preference is unset.
        return PreferenceHelper.getLong("appconfig", "key_guess_hobby_id", 1L);
    }

    @Override
    public void openRadioPath(String path) {
        KwLog.logInfo("ImageService", "open radio from " + path);
        // Set before playback starts, so the listener already sees the radio active.
        setActive(true);
        PlayController.getInstance().playTsPlaylist(getHobbyId(), getRadioTitle());
    }

    @Override
    public void setRadioChangeListener(Runnable listener) {
        this.listener = listener;
    }

    private void setActive(boolean active) {
        // The listener runs on every call, even when the value doesn't change.
        this.active = active;
        if (listener != null) {
            listener.run();
        }
    }
}
