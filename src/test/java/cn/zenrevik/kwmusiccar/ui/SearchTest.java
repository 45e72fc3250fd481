package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.manager.ServiceHub;
import cn.zenrevik.kwmusiccar.ui.fragment.SearchFragment;
import cn.zenrevik.kwmusixxxxx.R;
import navigation.FragmentNavigator;

/**
 * The top bar's search shortcut opens the search page (its deep link); an empty keyword is
 * refused with a hint, a keyword lists the matching songs and joins the history, which "clear"
 * empties.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MainPageTestBase {
    @Test
    public void topBarSearchFindsSongs() {
        main.findViewById(R.id.iv_search).performClick();
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof SearchFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        EditText edit = page.findViewById(R.id.edit_search);

        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "请输入搜索内容", false));

        edit.setText("Night");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shownText(page.findViewById(R.id.rv_search_direct), "Long Night") != null);
        RecyclerView songs = page.findViewById(R.id.fragment_content).findViewById(R.id.recycle_view);
        waitFor(() -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);

        assertEquals("Night", ServiceHub.getSceneMgr().getSearchHistory().get(0));
        page.findViewById(R.id.ll_clearhistory).performClick();
        assertTrue(ServiceHub.getSceneMgr().getSearchHistory().isEmpty());
    }
}
