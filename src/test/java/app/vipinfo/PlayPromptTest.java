package app.vipinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusiccar.ui.MainPageTestBase;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.service.PlayDelegate;
import event.EventBus;
import event.EventType;
import listener.PlayStateListener;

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
