/*
 * Runs rows through KuwoProviderUtils.INSTANCE on the play_traffic path under
 * KuwoContentProvider's base URI. The test does one insert, one update, a range query, a delete
 * that matches nothing and a delete that matches the row. A ContentObserver on the path, with
 * descendants included, counts the change notifications it receives on the main looper.
 */
package provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import cn.zenrevik.base.db.KuwoContentProvider;

/**
 * The app's table provider, reached through its registration: rows are inserted, read, updated
 * and deleted, and an observer of the table hears each change.
 */
@RunWith(RobolectricTestRunner.class)
public class KuwoProviderUtilsTest {

    @Test
    public void rowsThroughTheRegisteredProvider() {
        Uri traffic = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(), "play_traffic");
        AtomicInteger changes = new AtomicInteger();
        // The observer's Handler is on the main looper, so onChange runs only when that looper is
        // idled, which happens once after all the writes.
        KuwoProviderUtils.INSTANCE.registerObserver(traffic, true, new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                changes.incrementAndGet();
            }
        });

        ContentValues day = new ContentValues();
        day.put("date", "2026-12-17");
        day.put("type", 1);
        day.put("traffic", 300);
        assertNotNull(KuwoProviderUtils.INSTANCE.insertRecord(traffic, day));
        // The same ContentValues object is reused with traffic changed from 300 to 370. The where
        // clause matches the inserted row's date, so exactly one row is updated.
        day.put("traffic", 370);
        assertEquals(1, KuwoProviderUtils.INSTANCE.updateRecords(traffic, day, "date = ?", new String[]{"2026-12-17"}));
        // BETWEEN compares the date strings. The inserted date lies inside the range, so one row
        // comes back, carrying the updated traffic value.
        try (Cursor c = KuwoProviderUtils.INSTANCE.queryRecords(traffic, null, "date BETWEEN ? AND ?",
                new String[]{"2026-12-01", "2026-12-31"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(370, c.getInt(c.getColumnIndex("traffic")));
            assertEquals(1, c.getCount());
        }
        // A date that no row has deletes 0 rows.
        assertEquals(0, KuwoProviderUtils.INSTANCE.deleteFromProvider(traffic, "date = ?", new String[]{"2020-01-01"}));
        assertEquals(1, KuwoProviderUtils.INSTANCE.deleteFromProvider(traffic, "date = ?", new String[]{"2026-12-17"}));
        shadowOf(Looper.getMainLooper()).idle();
        // Four writes ran, and three notifications are expected once the main looper is idled.
        assertEquals(3, changes.get());
    }
}
