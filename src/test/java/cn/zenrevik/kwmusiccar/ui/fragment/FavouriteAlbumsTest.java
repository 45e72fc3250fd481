/*
 * Signs a user in against AccountStandIn's local server, collects an album and follows an artist
 * through KwApiV2, then opens the collection page. It checks that the album and artist tabs each
 * list one item. The album row leads to AlbumMusicFragment, whose collect text is toggled off and
 * on. Each network result is waited for with ContentStandIn.await, and main-looper idling lets the
 * page's posted work run. The server is started once for the class and stopped after it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.AccountStandIn;
import cn.zenrevik.open.KwApiV2;
import navigation.FragmentNavigator;
import stubs.server.ContentStandIn;

@RunWith(RobolectricTestRunner.class)
public class FavouriteAlbumsTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AccountStandIn.start();
    }

    @AfterClass
    public static void stopServers() {
        AccountStandIn.stop();
    }

    /** A collected album and a followed artist are listed in their favourites tabs; the album's page, opened from
     *  its tab, says it is collected, a tap on its collect word uncollects it and another collects it again. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void collectedAlbumAndArtistAreListed() {
        AccountStandIn.proxyHere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AccountStandIn.signIn("13800000072");
        // Boxed Booleans, so null means no reply yet; the await waits until both callbacks have
        // written, and the assert then requires both to be successes.
        Boolean[] done = new Boolean[2];
        KwApiV2.collectAlbum("201", 1, r -> done[0] = r.isSuccess());
        ArtistInfo artist = new ArtistInfo();
        artist.setId(101);
        artist.setName("Zhou Ming");
        KwApiV2.subscribeArtist(artist, 1, r -> done[1] = r.isSuccess());
        ContentStandIn.await(() -> done[0] != null && done[1] != null);
        assertTrue(done[0] && done[1]);
        // After this call and two seconds of main-looper time, the top fragment is taken to be the
        // collection page whose tabs are read below.
        MyCollectionFragment.updateSourcePath(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Fragment page = FragmentNavigator.getTopFragment();
        ViewPager pager = page.getView().findViewById(R.id.viewpager);
        int listed = 0;
        RecyclerView albums = null;
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab instanceof LocalAlbumResultFragment || tab instanceof LocalArtistResultFragment) {
                // A tab's index among the child fragments is used as its pager position. The grid
                // is then awaited until the server's single item arrives.
                pager.setCurrentItem(page.getChildFragmentManager().getFragments().indexOf(tab));
                RecyclerView grid = tab.getView().findViewById(R.id.recycle);
                ContentStandIn.await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 1);
                // albums keeps the album tab's grid for the click below; the artist tab only
                // counts toward listed.
                albums = tab instanceof LocalAlbumResultFragment ? grid : albums;
                listed++;
            }
        }
        // 2 shows both tabs were found and each held exactly one item.
        assertEquals(2, listed);
        // A non-zero width shows the album name is laid out in the landscape size set by the
        // Config qualifiers.
        assertTrue(albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_item_name).getWidth() > 0);
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        ContentStandIn.await(() -> FragmentNavigator.getTopFragment() instanceof AlbumMusicFragment);
        TextView collect = FragmentNavigator.getTopFragment().getView().findViewById(R.id.iv_collect);
        TextView desc = FragmentNavigator.getTopFragment().getView().findViewById(R.id.text_desc);
        // The description is awaited first, so the album's details have loaded before the collect
        // text is read.
        ContentStandIn.await(() -> "Album number 2 of Lin Yuan.".contentEquals(desc.getText()));
        ContentStandIn.await(() -> "已收藏".contentEquals(collect.getText()));
        // Each click changes the collect state on the server, so each await waits for the text the
        // reply sets: 喜欢 after uncollecting, 已收藏 after collecting again.
        collect.performClick();
        ContentStandIn.await(() -> "喜欢".contentEquals(collect.getText()));
        collect.performClick();
        ContentStandIn.await(() -> "已收藏".contentEquals(collect.getText()));
    }
}
