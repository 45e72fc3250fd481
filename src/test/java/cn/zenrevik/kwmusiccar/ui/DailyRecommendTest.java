/*
 * Opens the daily recommendation page from the main page's home card, checks that it shows its
 * songs, and checks that its back control returns to the main page in a landscape layout. It also
 * checks that a row's 更多 opens the song lists for that category. Every step waits for the top
 * fragment or for shown text, since pages and content arrive asynchronously.
 */
package cn.zenrevik.kwmusiccar.ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.zenrevik.kwmusiccar.ui.fragment.DailyRecommendFragment;
import cn.zenrevik.kwmusiccar.ui.fragment.RecommendFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The home card opens the daily recommendations with their songs, whose back (on the car's landscape display)
 * returns to the main page; a row's "more" its song lists.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyRecommendTest extends MainPageTestBase {
    @Test
    public void dailyCardListsTheDaysSongs() {
        main.findViewById(R.id.rl_recommend).performClick();
        // The fragment switch comes first, and only then can its view be searched for the song.
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof DailyRecommendFragment);
        waitFor(() -> shownText(FragmentNavigator.getTopFragment().getView(), "Quiet River") != null);
    }

    /**
     * The landscape qualifiers select the layout that has the back icon this case taps.
     */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void landscapeDailyPageGoesBack() {
        main.findViewById(R.id.rl_recommend).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof DailyRecommendFragment);
        // The back icon belongs to the daily page's own view, so it is found there rather than in
        // the activity.
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.tv_icon_back).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof MainFragment);
    }

    @Test
    public void moreOpensTheCategorysSongLists() {
        // The recommendation rows load asynchronously, so 更多 may not exist yet when the page first
        // shows.
        waitFor(() -> shownText(main.findViewById(R.id.ll_recommend_list), "更多") != null);
        tap(shownText(main.findViewById(R.id.ll_recommend_list), "更多"));
        // Checking the fragment type alone is not enough, because its list appears later than the
        // fragment does.
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof RecommendFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "First Sea Mix") != null);
    }
}
