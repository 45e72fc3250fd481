package cn.zenrevik.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.unkeep.base.bean.PlayFrom;

/**
 * Another app reads the queue (empty before any play), the current song and the play mode over
 * AIDL, and changes the mode; the key check stays as KwApp.hasRightKey has it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanvaToPlayCallsTest {

    @Test
    public void queueCurrentSongAndMode() throws Exception {
        LanvaToClient.startApp();
        LanvaToAidlInterface client = LanvaToClient.bind();
        // before any play the queue is there, empty
        assertEquals(0, client.getPlayList().size());
        PlayController.getInstance().playMusicList(Arrays.asList(song(1000, "Quiet River"), song(1001, "Slow Summer")),
                1, PlayFrom.TOUCHSCREEN.getCode());
        LanvaToClient.idle();

        List<Music> queue = client.getPlayList();
        assertEquals(2, queue.size());
        assertEquals("Quiet River", queue.get(0).name);
        assertEquals("Slow Summer", client.getCurrentMusic().name);
        assertEquals(0, client.getCurrentPos());

        assertTrue(client.setPlayModeByName("rightKey", "MEDIA_RANDOM"));
        assertEquals(3, client.getPlayMode());
        assertTrue(client.setPlayModeByName("rightKey", "MEDIA_NOSUCH"));
        assertEquals(3, client.getPlayMode());
        // the favourites list is empty: no song in its JSON
        assertEquals(0, new JSONArray(client.getCurrentPlayListJson()).length());
    }

    private static Music song(long rid, String name) {
        Music music = new Music();
        music.rid = rid;
        music.name = name;
        music.artist = "Lin Yuan";
        return music;
    }
}
