/*
 * Uses CacheManager's QUKU_CACHE group through putText with a lifetime, hasKey, getBytes and
 * putPair. hasKey returns false for the fresh entry and true for both the expired one and the one
 * replaced by putPair, so a true answer marks an entry as missing or stale.
 */
package app.cachepolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** A cached answer reads back while fresh; an out-of-date or deleted one counts as missing. */
    @Test
    public void cachedAnswersExpireAndGo() {
        CacheManager cache = CacheManager.getInstance();
        // A lifetime of 3600 keeps the text readable right after writing.
        cache.putText("QUKU_CACHE", 3600, 1, "k1", "{\"a\":1}");
        assertFalse(cache.hasKey("QUKU_CACHE", "k1"));
        assertEquals("{\"a\":1}", new String(cache.getBytes("QUKU_CACHE", "k1"), StandardCharsets.UTF_8));

        // A lifetime of -1 writes an entry that is already out of date.
        cache.putText("QUKU_CACHE", -1, 1, "old", "x");
        assertTrue(cache.hasKey("QUKU_CACHE", "old"));

        // putPair with only the key replaces the stored text, after which getBytes returns null.
        cache.putPair("QUKU_CACHE", "k1");
        assertTrue(cache.hasKey("QUKU_CACHE", "k1"));
        assertNull(cache.getBytes("QUKU_CACHE", "k1"));
    }
}
