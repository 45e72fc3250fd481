package cn.zenrevik.kwmusiccar.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import ad.AdInfo;
import app.callback3.MusicPageCallback;
import app.presenter.SongListPresenter2;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.util.DeeplinkUtils;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveone.FiveOneAlbumFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.fiveonemusic.FiveOneMusicsFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.HiResZoneFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.hires.hiresmusics.HiResMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic.VinylMusicFragment;
import cn.zenrevik.kwmusiccar.ui.homezhenxuan.vipsonglist.VipSongListFragment;
import cn.zenrevik.kwmusixxxxx.R;
import event.EventBus;
import events.EventKeys;
import listener.LoginListener;
import navigation.BundleUtils;
import navigation.FragmentNavigator;
import skin.SkinManager;

/**
 * The premium tab's 5.1 zone lists its featured albums (an album of another category stays out);
 * an album opens with its songs. On the wide screen its sections show their cards' names whole.
 * In landscape the Hi-Res section shows the Hi-Res zone's song lists; the Hi-Res page's song zone
 * lists its songs, also when a deep link opens it. Its title bar writes in the skin's text colour.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest extends MainPageTestBase {
    @Test
    public void surroundZoneListsFeaturedAlbumsAndTheirSongs() {
        openZone("icon_fiveone_vertical");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneAlbumFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        waitFor(() -> shownText(page, "First City") != null);
        assertNull(findText(page, "First Road", false));

        tap(shownText(page, "First City"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneMusicsFragment);
        waitFor(() -> shownText(main.findViewById(R.id.fragment_music), "First Rain") != null);
    }

    /** The 5.1 zone's album covers have round corners: a cover's corner pixel is see-through, not blurred. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void surroundAlbumCoversHaveRoundCorners() {
        openZone("icon_fiveone_vertical");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof FiveOneAlbumFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        waitFor(() -> shownText(page, "First City") != null);
        ImageView cover = ((View) shownText(page, "First City").getParent()).findViewById(R.id.iv_item_cover);
        waitFor(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertEquals(0, Color.alpha(((BitmapDrawable) cover.getDrawable()).getBitmap().getPixel(0, 0)));
    }

    /** A 5.1 album's songs, loaded afresh and then a further page: no song comes twice. */
    @Test
    public void surroundAlbumSongsNextPageRepeatsNoSong() {
        AlbumInfo album = new AlbumInfo();
        album.setId(205); // First City, 3 songs
        SongListPresenter2 songs = new SongListPresenter2.AlbumSongsPresenter(album);
        int[] pages = {0};
        songs.attachView(new MusicPageCallback() {
            public void onMusicPageLoaded(KwList<Music> list) { pages[0]++; }
            public void onError(int requestType) { }
            public void onFinish() { }
        });
        songs.refresh(true);
        waitFor(() -> pages[0] == 1);
        songs.refresh(false);
        waitFor(() -> pages[0] == 2);
        List<Long> rids = songs.getMusicList().stream().map(Music::getRid).collect(Collectors.toList());
        assertEquals(rids.stream().distinct().collect(Collectors.toList()), rids);
    }

    /** Wide screen, text drawn as ./start draws it: each card's name lies wholly inside its section. */
    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cardNamesLieWhollyInsideTheirSections() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        waitFor(() -> shownText(main.findViewById(R.id.viewpager), "Golden Summer") != null);
        RecyclerView page = (RecyclerView) assertNamesInside(shownText(main.findViewById(R.id.viewpager), "黑胶专区"), 3).getParent().getParent();
        page.scrollBy(page.getWidth(), 0);
        waitFor(() -> shownText(page, "Golden Star Mix") != null);
        assertNamesInside(shownText(page, "会员歌单"), 4);
    }

    /** Portrait vinyl album: its name shows once, in the header; the top bar takes it when a drag of the list scrolls the header away. */
    @Test
    public void vinylTitleShowsWhenTheHeaderScrollsAway() {
        VinylAlbumInfo album = new VinylAlbumInfo(); // as the premium tab's vinyl row opens it
        album.setId(203);
        album.setName("Golden Summer");
        FragmentNavigator.navigate(VinylMusicFragment.class, BundleUtils.create().put("vinylItem", album).setTitle(album.getName()).build());
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof VinylMusicFragment);
        View page = FragmentNavigator.getTopFragment().getView();
        View title = page.findViewById(R.id.text_title);
        waitFor(() -> shownText(page, "Golden Summer") != null && title.getAlpha() == 0f);
        ((RecyclerView) page.findViewById(R.id.rv_content)).nestedScrollBy(0, page.getHeight());
        waitFor(() -> title.getAlpha() == 1f);
    }

    /** Checks the names of the section that has this title view; returns the section. */
    private static View assertNamesInside(View title, int count) {
        View section = (View) title.getParent().getParent();
        ViewGroup cards = section.findViewById(R.id.recyclerview);
        assertEquals(count, cards.getChildCount());
        for (int i = 0; i < count; i++) {
            View name = cards.getChildAt(i).findViewById(R.id.tv_item_name);
            Rect shown = new Rect();
            assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        }
        return section;
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land")
    public void hiResSectionShowsItsSongLists() {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        String surround = main.getString(R.string.home_surround_title);
        waitFor(() -> shownText(main.getWindow().getDecorView(), surround) != null);
        View page = shownText(main.getWindow().getDecorView(), surround);
        while (page.getId() != R.id.recycle_view) {
            page = (View) page.getParent();
        }
        View zones = page;
        waitFor(() -> {
            View title = shownText(zones, main.getString(R.string.home_hires_title));
            if (title == null) {
                zones.scrollBy(zones.getWidth() / 2, 0); // the Hi-Res section is past the screen's right edge
            }
            return title != null && shownText((View) title.getParent().getParent(), "Quiet Rain Mix") != null;
        });
    }

    /** The Hi-Res page's song zone, from its title, lists its songs. */
    @Test
    public void hiResSongZoneListsItsSongs() {
        openZone("icon_hires_vertical");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof HiResZoneFragment);
        View zones = FragmentNavigator.getTopFragment().getView().findViewById(R.id.recycle_view);
        waitFor(() -> {
            if (shownText(zones, "Hi-Res Songs") == null) {
                zones.scrollBy(0, zones.getHeight() / 2); // the song zone is the page's third
            }
            return shownText(zones, "Hi-Res Songs") != null;
        });
        tap(shownText(zones, "Hi-Res Songs"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof HiResMusicFragment);
        View songs = FragmentNavigator.getTopFragment().getView();
        waitFor(() -> shownText(songs, "Quiet Dream") != null);
    }

    /** The deep link to the Hi-Res songs (t=3007, id=2) opens their page, which finds its zone by kind and lists its songs. */
    @Test
    public void hiResSongsDeepLinkListsTheirSongs() {
        DeeplinkUtils.handleSchemeUri(Uri.parse("kwapp://open?t=3007&id=2"));
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof HiResMusicFragment
                && shownText(FragmentNavigator.getTopFragment().getView(), "Quiet Dream") != null);
    }

    /** The Hi-Res page's title bar: dark words in the light skin, light ones again after a switch to the dark skin. */
    @Test
    public void hiResTitleBarFollowsTheSkin() {
        SkinManager skin = SkinManager.getInstance();
        skin.setDeepMode(false, true);
        openZone("icon_hires_vertical");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof HiResZoneFragment);
        TextView title = FragmentNavigator.getTopFragment().getView().findViewById(R.id.text_title);
        assertEquals(main.getColor(R.color.shallow_text_c1), title.getCurrentTextColor());
        skin.setDeepMode(true, true);
        waitFor(() -> title.getCurrentTextColor() == main.getColor(R.color.deep_text_c1));
    }

    /** A sign-in that reaches the Hi-Res page leaves its background in the light skin. */
    @Test
    public void hiResPageKeepsItsSkinOnSignIn() {
        SkinManager.getInstance().setDeepMode(false, true);
        openZone("icon_hires_vertical");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof HiResZoneFragment);
        View root = ((HiResZoneFragment) FragmentNavigator.getTopFragment()).getRootView();
        int light = ((ColorDrawable) root.getBackground()).getColor();
        EventBus.getInstance().asyncNotify(EventKeys.LOGIN, new EventBus.EventCallback<LoginListener>() {
            public void call() { ob.onLoginStateChanged(true); }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(light, ((ColorDrawable) root.getBackground()).getColor());
    }

    /** The VIP song list zone: a banner that comes in after the first page goes before the same song lists. */
    @Test
    public void vipSongListZoneTakesABannerAfterItsFirstPage() {
        openZone("icon_vip_songlist_ver");
        waitFor(() -> FragmentNavigator.getTopFragment() instanceof VipSongListFragment);
        VipSongListFragment page = (VipSongListFragment) FragmentNavigator.getTopFragment();
        waitFor(() -> shownText(page.getView(), "First Sea Mix") != null);
        RecyclerView list = page.getView().findViewById(R.id.recycle_view);
        int rows = list.getAdapter().getItemCount();
        AdInfo ad = new AdInfo();
        ad.title = "Banner";
        page.showBanners(Collections.singletonList(ad));
        waitFor(() -> list.getAdapter().getItemCount() == rows + 1 && shownText(page.getView(), "First Sea Mix") != null);
    }

    /** Opens a zone of the premium tab (portrait) by its header icon. */
    private void openZone(String icon) {
        main.findViewById(R.id.fra_item_zhenxuan).performClick();
        ArrayList<View> icons = new ArrayList<>();
        waitFor(() -> {
            icons.clear();
            main.getWindow().getDecorView().findViewsWithText(icons, icon, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !icons.isEmpty() && icons.get(0).isShown();
        });
        icons.get(0).performClick();
    }
}
