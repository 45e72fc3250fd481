package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.zenrevik.base.util.KuwoHost;
import cn.zenrevik.base.view.KwVideoPlayer;
import cn.zenrevik.kwmusiccar.ui.mv.MvFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * An MV found by search plays on the MV page in the lowest quality it offers; choosing a higher
 * one by its name plays on in it.
 */
@RunWith(RobolectricTestRunner.class)
public class MvTest extends MainPageTestBase {
    @Test
    public void searchedMvPlaysAndChangesQuality() {
        // the device reads the MV's stream
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://" + System.getProperty(KuwoHost.SERVER_PROPERTY)
                + "/audio/mv_8000.wav"), new ShadowMediaPlayer.MediaInfo(250000, 0));
        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() != null && FragmentNavigator.getTopFragment().getView() != null
                && FragmentNavigator.getTopFragment().getView().findViewById(R.id.edit_search) != null);
        View search = FragmentNavigator.getTopFragment().getView();
        EditText edit = search.findViewById(R.id.edit_search);
        edit.setText("Quiet");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownText(search, "视频") != null);
        tap(shownText(search, "视频"));
        waitFor(() -> shownText(search, "Quiet River (MV)") != null);
        tap(shownText(search, "Quiet River (MV)"));

        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MvFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        KwVideoPlayer player = page.findViewById(R.id.videoview);
        TextView quality = page.findViewById(R.id.tv_quality);
        waitFor(player::isPlaying);
        assertEquals("标清", quality.getText().toString());

        quality.performClick();  // the choices open, each named by its quality
        tap(shownText(page, "超清"));
        waitFor(() -> "超清".contentEquals(quality.getText()) && player.isPlaying());
    }
}
