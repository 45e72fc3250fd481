/*
 * Checks PreferenceHelper through the test application's context. A value written with putString
 * is read back through PreferenceStore, and the same key in another section is not seen. A long
 * written with put comes back from getLong, and a key that was never written returns the given
 * default.
 */
package prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import config.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceHelperTest {

    /** A value stored under one name of the store is read under another; sections are apart; defaults fill the gaps. */
    @Test
    public void storesBySectionAndKey() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceHelper.setProvider(() -> context);
        PreferenceHelper.putString("", "login_uid", "42", true);
        PreferenceHelper.put("Log", "t", 7L, false);
        assertEquals("42", PreferenceStore.getString("", "login_uid", ""));
        // The same key under section appconfig returns the default, so sections do not share keys.
        assertEquals("", PreferenceHelper.getString("appconfig", "login_uid", ""));
        assertEquals(7L, PreferenceHelper.getLong("Log", "t", 0L));
        // Nothing was written under "missing", so the default true is returned.
        assertTrue(PreferenceHelper.getBoolean("missing", true));
    }
}
