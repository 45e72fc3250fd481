package cn.zenrevik.kwmusiccar.ui.nowplaying;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.zenrevik.base.util.ClickUtils;
import cn.zenrevik.kwmusixxxxx.R;
import prefs.PreferenceHelper;
import skin.SkinManager;

/**
 * The quality dialog of now playing asks the server for the playing song's qualities first (the
 * song's list names none yet) and lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class QualityListTest extends NowPlayingTestBase {

    @Test
    public void theSongsQualitiesAreFetchedAndListed() {
        View root = openNowPlaying();
        root.findViewById(R.id.ll_quality).performClick();
        waitFor(() -> dialogWith("超品音质") != null);
        View dialog = dialogWith("超品音质").getWindow().getDecorView();
        assertNotNull(shownText(dialog, "高品音质"));
        assertNotNull(shownText(dialog, "无损音质"));
    }

    /** With the server's sign-in-for-quality switch on, a song not downloaded lists its qualities too. */
    @Test
    public void qualitiesListedWithLoginQualitySwitchOn() {
        PreferenceHelper.putBoolean("appconfig", "key_open_login_quality", true, true);
        View root = openNowPlaying();
        root.findViewById(R.id.ll_quality).performClick();
        waitFor(() -> dialogWith("超品音质") != null);
        assertNotNull(shownText(dialogWith("超品音质").getWindow().getDecorView(), "高品音质"));
    }

    /**
     * In the light skin the download dialog's 开通SVIP and the quality dialog's 至臻音质2.0 row are dark words, not the theme's near-white;
     * 深色 picked while now playing stays open turns its song name light on a dark background.
     */
    @Test
    public void lightSkinDialogWordsAreDark() {
        SkinManager.getInstance().setDeepMode(false, true);
        View root = openNowPlaying();
        root.findViewById(R.id.iv_download).performClick();
        waitFor(() -> dialogWith("开通SVIP") != null);
        assertDark(shownText(dialogWith("开通SVIP").getWindow().getDecorView(), "开通SVIP"));
        dialogWith("开通SVIP").dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickUtils.INTERVAL_MS)); // now playing drops a tap that comes sooner
        root.findViewById(R.id.ll_quality).performClick();
        waitFor(() -> dialogWith("至臻音质2.0") != null);
        View dialog = dialogWith("至臻音质2.0").getWindow().getDecorView();
        assertDark(shownText(dialog, "至臻音质2.0"));
        assertDark(shownText(dialog, "音乐品质增强"));
        assertDark(shownText(dialog, "开通SVIP"));
        assertDark(root.findViewById(R.id.tv_song_name));
        SkinManager.getInstance().setDeepMode(true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Color.luminance(((TextView) root.findViewById(R.id.tv_song_name)).getCurrentTextColor()) > 0.5f);
        assertTrue(Color.luminance(((GradientDrawable) root.findViewById(R.id.iv_blur_gb).getBackground()).getColors()[0]) < 0.5f);
    }

    private static void assertDark(View text) {
        assertTrue(Color.luminance(((TextView) text).getCurrentTextColor()) < 0.5f);
    }
}
