/*
 * Covers radio playback driven through PlayController and FmPlaybackHelper. The first test starts
 * a two-channel list and opens the radio page from the mini player's song name. It then checks
 * that the page's next button moves the shown channel from the first name to the second. The
 * second test counts the errors an OBSERVER_FM listener receives. Repeated decode failures on one
 * channel yield one error, and a single failure on the channel chosen afterwards must not add
 * another.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;


import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.manager.FmPlaybackHelper;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.service.PlayDelegate;
import event.EventBus;
import event.EventType;
import player.listener.EmptyFmListener;

/** A playing radio channel opens the radio's now playing from the mini player; next moves to the following channel. */
@RunWith(RobolectricTestRunner.class)
public class NowPlayingFmTest extends MainPageTestBase {

    @Test
    public void miniPlayerOpensFmPageAndNextChangesChannel() {
        startPlayServices();
        // Both tests build the same two channels, ids 5000 and 5001, and start at index 0. The
        // playing channel must therefore be 5000 before the page is opened.
        PlayController.getInstance().playFmContent(Arrays.asList(channel("5000", "Morning Drive"), channel("5001", "Night Calm")), 0);
        // Starting playback completes asynchronously, so the page is only opened once the player
        // reports a current channel.
        waitFor(() -> ServiceHub.getPlayerControl().getCurrentFm() != null);

        View root = main.getWindow().getDecorView();
        tap(root.findViewById(R.id.tv_song_name));
        // The name is checked as well as visibility, because the view could already exist and be
        // shown before the first channel's name is bound to it.
        waitFor(() -> root.findViewById(R.id.tv_fm_name) != null && root.findViewById(R.id.tv_fm_name).isShown()
                && "Morning Drive".contentEquals(((TextView) root.findViewById(R.id.tv_fm_name)).getText()));
        root.findViewById(R.id.tv_fm_next).performClick();
        waitFor(() -> "Night Calm".contentEquals(((TextView) root.findViewById(R.id.tv_fm_name)).getText()));
    }

    /** A channel chosen after one that failed gets its replays too: one decode failure shows no error. */
    @Test
    public void aChannelAfterAFailedOneIsReplayed() {
        startPlayServices();
        List<FMContent> channels = Arrays.asList(channel("5000", "Morning Drive"), channel("5001", "Night Calm"));
        for (FMContent fm : channels) {
            // The channel id is set equal to the content id, so each channel can be told apart by
            // its own value.
            fm.setChannelId(fm.getId());
        }
        PlayController.getInstance().playFmContent(channels, 0);
        waitFor(() -> ServiceHub.getPlayerControl().getCurrentFm() != null);
        // Only errors delivered after this point are recorded, so the list counts what the
        // listener sees from the failures injected below.
        List<PlayDelegate.ErrorCode> errors = new ArrayList<>();
        EventBus.getInstance().attach(EventType.OBSERVER_FM, new EmptyFmListener() {
            @Override
            public void onFmError(PlayDelegate.ErrorCode code) {
                errors.add(code);
            }
        });
        // The player control is cast to PlayDelegate so the test can call its onError callback
        // directly, as a decoder would.
        PlayDelegate player = (PlayDelegate) ServiceHub.getPlayerControl();
        for (int i = 0; i < 4; i++) { // three replays, then the error
            // Each call passes the ordinal of DECODE_FAILE. Four calls on channel 5000 are
            // expected to end in exactly one error event.
            player.onError(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal(), null);
        }
        waitFor(() -> errors.size() == 1);

        // A different channel is chosen through FmPlaybackHelper rather than PlayController, after
        // channel 5000's replays were used up.
        FmPlaybackHelper.playFmItem(channels, 1);
        waitFor(() -> "5001".equals(ServiceHub.getPlayerControl().getCurrentFm().getId()));
        // A single failure on channel 5001 should start a replay for that channel, not report an
        // error, so the count stays at one.
        player.onError(PlayDelegate.ErrorCode.DECODE_FAILE.ordinal(), null);
        waitFor(() -> true);
        // The list's contents are the failure message, so an unexpected extra error code shows up
        // in the report.
        assertEquals(errors.toString(), 1, errors.size());
    }

    /**
     * Only the id and name are set, which is all the player and the radio page read in these
     * tests.
     */
    private static FMContent channel(String id, String name) {
        FMContent fm = new FMContent();
        fm.setId(id);
        fm.setName(name);
        return fm;
    }
}
