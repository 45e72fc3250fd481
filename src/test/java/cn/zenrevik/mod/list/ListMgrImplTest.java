/*
 * Checks that ListMgrImpl keeps a named list in its database: songs are inserted, an unknown list
 * name and a blank new list are refused, and then release and init on the same singleton read the
 * list back. The plain Application in Config means the app's own Application class is not run, so
 * DatabaseHelper is set up by hand.
 */
package cn.zenrevik.mod.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import app.db.DatabaseHelper;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ListMgrImplTest {

    private static Music song(long rid, String name) {
        Music m = new Music();
        m.rid = rid;
        m.name = name;
        m.artist = "Aria";
        return m;
    }

    /** Favourites are kept in kwmusiccar.db: after a restart they come back in their order. */
    @Test
    public void favouritesOutlastARestart() {
        // DatabaseHelper needs a context before the manager's init can open its lists.
        DatabaseHelper.init(RuntimeEnvironment.getApplication());
        ListMgrImpl mgr = ListMgrImpl.getInstance();
        mgr.init();
        // Both songs are new, so the count inserted is 2.
        assertEquals(2, mgr.insertMusics("我喜欢听", Arrays.asList(song(1001, "Night Drive"), song(1002, "Coast Road"))));
        // A song already in the list moves to the new place and is not added twice.
        assertEquals(0, mgr.insertMusics("我喜欢听", Collections.singletonList(song(1001, "Night Drive"))));
        // A list name the manager does not hold gives -1, not 0.
        assertEquals(-1, mgr.insertMusics("no such list", Collections.singletonList(song(1003, "X"))));
        // A name of only a space is refused as a new list.
        assertFalse(mgr.addMusicList(new MusicListInner(ListType.LIST_USER_CREATE, " ")));

        // Release then init reloads the lists, standing in for a restart.
        mgr.release();
        mgr.init();
        MusicList favourites = mgr.getMusicListByName("我喜欢听");
        assertEquals(2, favourites.size());
        // The list went in as 1001, 1002; inserting 1001 again moved it to the end, giving Coast
        // Road (1002) at 0 and rid 1001 at 1.
        assertEquals("Coast Road", favourites.get(0).name);
        assertEquals(1001, favourites.get(1).rid);
    }
}
