package app.vipinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.service.PlayProxy;
import event.EventBus;
import event.EventType;
import listener.PlayStateListener;
import navigation.FragmentNavigator;

@RunWith(RobolectricTestRunner.class)
public class PlayPromptTest extends MainPageTestBase {

    /** A song that needs a signed-in user opens the sign-in dialog; one that needs the super VIP opens its pay page. */
    @Test
    public void playErrorsPromptSignInOrPay() {
        playError(PlayDelegate.ErrorCode.NEED_LOGIN);
        waitFor(() -> AccountStandIn.signInDialog() != null);

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pages the main page opened before
        }
        playError(PlayDelegate.ErrorCode.NEED_SUPER_VIP);
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(WebPayActivity.class.getName(), pay.getComponent().getClassName());
        assertTrue(pay.getStringExtra("key_url"), pay.getStringExtra("key_url").contains("tonequality_ZP_use"));
    }

    /** A VIP book's chapters are listed; one tapped by a user who is not VIP plays nothing and opens the book pay page. */
    @Test
    public void vipBookChapterOpensTheBookPayPage() {
        openRadioBook("Seven Harbors", 70301);
        View root = main.getWindow().getDecorView();
        RecyclerView chapters = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        assertEquals(8, chapters.getAdapter().getItemCount());

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the pages the main page opened before
        }
        tap(shownText(root, "Seven Harbors chapter 2"));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null
                || TingShuPlayHelper.getInstance().getPlayStatus() == PlayProxy.Status.PLAYING);
        assertNotEquals(PlayProxy.Status.PLAYING, TingShuPlayHelper.getInstance().getPlayStatus());
        assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("key_url").contains("svipcontent_vipaudiobook_play"));
    }

    /** As the play queue tells its listeners of an error. */
    private static void playError(PlayDelegate.ErrorCode error) {
        EventBus.getInstance().notifyObservers(EventType.PLAY_CONTROL, new EventBus.EventCallback<PlayStateListener>() {
            @Override
            public void call() {
                ob.onPlayError(error);
            }
        });
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
