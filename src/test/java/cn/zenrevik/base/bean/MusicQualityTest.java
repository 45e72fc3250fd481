package cn.zenrevik.base.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The qualities a song offers come from its minfo text, and play picks the nearest one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MusicQualityTest {

    @Test
    public void minfoGivesQualitiesAndPlayTakesTheNearestNotAbove() {
        Music music = new Music();
        music.rid = 7;
        music.setMinfo("level:s,bitrate:128,format:mp3,size:4.00Mb;level:l,bitrate:2000,format:flac,size:30Mb;"
                + "level:x,bitrate:320,format:ogg,size:1Mb;broken");
        assertEquals(2, music.getResources().size());
        assertEquals(4L * 1024 * 1024, music.getResource(MusicQuality.HIGHQUALITY).size);
        assertEquals(MusicQuality.LOSSLESS, music.getBestResource().quality);
        assertNull(music.getResource(MusicQuality.PERFECT));
        // PERFECT is not offered: the nearest lower one plays; below all, the lowest one.
        assertEquals(MusicQuality.HIGHQUALITY, music.getNearestResource(MusicQuality.PERFECT).quality);
        assertEquals(MusicQuality.HIGHQUALITY, music.getNearestResource(MusicQuality.FLUENT).quality);
        music.setPlayQuality(MusicQuality.HIRES, "test");
        assertEquals(MusicQuality.LOSSLESS, music.getPlayResource().quality);
        // A free song has no right to a VIP quality.
        assertTrue(music.hasQualityRight(MusicQuality.HIGHQUALITY));
        assertFalse(music.hasQualityRight(MusicQuality.LOSSLESS));
    }
}
