/*
 * Adds two keywords to the search history, checks their order, clears them, and confirms the
 * history stays empty after it is reloaded from storage.
 */
package cn.zenrevik.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.manager.ServiceHub;

/** The search page's history: newest keyword first, and "clear" empties it for good. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryUtilsTest {
    @Test
    public void clearHistoryEmptiesTheKeptKeywords() {
        ServiceHub.getSceneMgr().addSearchHistory("周杰伦");
        ServiceHub.getSceneMgr().addSearchHistory("晴天");
        // The later keyword comes first, so the list is kept newest first.
        assertEquals(Arrays.asList("晴天", "周杰伦"), ServiceHub.getSceneMgr().getSearchHistory());

        SearchHistoryUtils.clearHistory();
        assertTrue(ServiceHub.getSceneMgr().getSearchHistory().isEmpty());
        // Reloading shows that the clear reached the stored history as well as the list held in
        // memory.
        ServiceHub.getSceneMgr().loadSearchHistory();
        assertTrue(ServiceHub.getSceneMgr().getSearchHistory().isEmpty());
    }
}
