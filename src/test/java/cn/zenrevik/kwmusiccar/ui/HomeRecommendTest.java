package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.zenrevik.kwmusixxxxx.R;

/** The home tab: the recommended song lists in one row per category, as the stand-in tags them. */
@RunWith(RobolectricTestRunner.class)
public class HomeRecommendTest extends MainPageTestBase {
    @Test
    public void showsSongListsByCategory() {
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "Driving") != null);
        assertNotNull(shownText(main.findViewById(R.id.ll_recommend_list), "Quiet Rain Mix"));
    }
}
