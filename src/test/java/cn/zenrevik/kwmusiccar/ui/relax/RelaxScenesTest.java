package cn.zenrevik.kwmusiccar.ui.relax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import app.manager.ServiceHub;
import app.presenter.SoundSceneDownloader;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import navigation.FragmentNavigator;
import scene.SceneAdapter;

/**
 * Relax sound scenes: the start-up switch that lists them on the Mine page, the relax page (top
 * bar) showing the scenes its list request loads, and a scene's ambient audio fetched into the
 * scene cache for playing; signed in, a free scene opens and its sound plays.
 */
@RunWith(RobolectricTestRunner.class)
public class RelaxScenesTest extends MainPageTestBase {

    /** The content stand-in with the account stand-in beside it, for signing in. */
    @BeforeClass
    public static void startServer() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServer() {
        AccountStandIn.stop();
    }

    @Test
    public void relaxPageShowsScenesThenOneFetchedForPlaying() {
        ServiceHub.getStartUpConfig().refresh();
        waitFor(() -> ServiceHub.getStartUpConfig().getConfig().isRelaxSceneEnabled());

        tap(main.findViewById(R.id.iv_top_relax));
        waitFor(() -> shownText(main.getWindow().getDecorView(), "Campfire") != null);
        RecyclerView list = main.findViewById(R.id.rv_relax);
        SceneAdapter scenes = (SceneAdapter) list.getAdapter();
        assertEquals(3, scenes.getItemCount());
        SoundSceneInfo forest = scenes.getItem(2);
        assertTrue(forest.isFree());
        assertFalse(scenes.getItem(0).isFree());

        SoundSceneDownloader downloader = new SoundSceneDownloader();
        downloader.downloadScene(forest, true, false);
        waitFor(() -> downloader.getCachedPath(forest, true, false) != null);
        assertNotNull(downloader.getCachedPath(forest, true, false));
    }

    /** Signed in, after the pay page of a paid one, the free scene opens on a tap and its sound plays (the play icon shows), a second time too after back. */
    @Test
    public void freeSceneOpensAndPlaysAfterSignIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        startPlayServices();
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000061");
        tap(main.findViewById(R.id.iv_top_relax));
        View decor = main.getWindow().getDecorView();
        waitFor(() -> shownText(decor, "Campfire") != null);
        // the paid scene opens the pay page; leaving it keeps the sign-in
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the paid scene starts is looked at
        }
        tap(shownText(decor, "Campfire"));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Robolectric.buildActivity(WebPayActivity.class, shadowOf(main).getNextStartedActivity()).setup().destroy();
        for (int i = 0; i < 2; i++) { // back shows the list as it was left
            ((RecyclerView) main.findViewById(R.id.rv_relax)).scrollToPosition(2);
            waitFor(() -> shownText(decor, "Forest") != null);
            tap(shownText(decor, "Forest"));
            waitFor(() -> FragmentNavigator.getTopFragment() instanceof RelaxSubFragment);
            ImageView playPause = FragmentNavigator.getTopFragment().getView().findViewById(R.id.relax_play_pause);
            waitFor(() -> playPause.getDrawable() != null
                    && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.relax_forest_play);
            FragmentNavigator.goBack();
        }
    }

    /** A scene the user paused stays paused when a short loss of audio focus (a navigation prompt) ends. */
    @Test
    public void pausedSceneStaysPausedWhenFocusReturns() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        startPlayServices();
        AccountStandIn.proxyHere();
        AccountStandIn.signIn("13800000061");
        tap(main.findViewById(R.id.iv_top_relax));
        View decor = main.getWindow().getDecorView();
        waitFor(() -> shownText(decor, "Campfire") != null);
        ((RecyclerView) main.findViewById(R.id.rv_relax)).scrollToPosition(2);
        waitFor(() -> shownText(decor, "Forest") != null);
        tap(shownText(decor, "Forest"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof RelaxSubFragment);
        ImageView playPause = FragmentNavigator.getTopFragment().getView().findViewById(R.id.relax_play_pause);
        waitFor(() -> playPause.getDrawable() != null
                && shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.relax_forest_play);
        playPause.performClick();
        waitFor(() -> shadowOf(playPause.getDrawable()).getCreatedFromResId() == R.drawable.relax_forest_pause);
        AudioManager.OnAudioFocusChangeListener focus =
                shadowOf((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(R.drawable.relax_forest_pause, shadowOf(playPause.getDrawable()).getCreatedFromResId());
    }
}
