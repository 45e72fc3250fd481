/*
 * Converts VideoDownloadTask to and from its other forms: a database Cursor row, the Music object
 * that the download proxy and URL builder take, and a Video from which new tasks are made. Rows
 * keep extras as a JSON array, and only type 2 tasks pass their source and extra strings on to
 * Music.
 */
package app.video.download;

import android.database.Cursor;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.video.Video;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoTaskConverter {
    public static VideoDownloadTask fromCursor(Cursor cursor) {
        VideoDownloadTask task = new VideoDownloadTask();
        // Each column is looked up by name; getColumnIndex returns -1 for a column that is absent.
        task.setStateCode(cursor.getInt(cursor.getColumnIndex("state")));
        task.setCurrentSize(cursor.getInt(cursor.getColumnIndex("currentSize")));
        task.setTotalSize(cursor.getInt(cursor.getColumnIndex("totalSize")));
        task.setId(cursor.getLong(cursor.getColumnIndex("id")));
        task.setQuality(cursor.getInt(cursor.getColumnIndex("quality")));
        task.setType(cursor.getInt(cursor.getColumnIndex("type")));
        task.setName(cursor.getString(cursor.getColumnIndex("name")));
        // Expected to be a JSON array of objects, each holding a "key" and a "value".
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        JSONArray jsonArray;
        try {
            // A string that fails to parse leaves the task without extras instead of failing the
            // whole row.
            jsonArray = new JSONArray(extra);
        } catch (Exception e) {
            jsonArray = null;
            e.fillInStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                // Entries that are not objects are skipped, and optString gives "" for an entry
                // that has no key.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    task.putExtra(jsonObject.optString("key"), jsonObject.opt("value"));
                }
            }
        }
        return task;
    }

    /**
     * Only type 2 tasks copy source and extra into the Music; other types, such as 1, carry just
     * the id and name.
     */
    public static cn.zenrevik.base.bean.Music toMusic(VideoDownloadTask task) {
        Music music = new Music();
        music.rid = task.getId();
        music.name = task.getName();
        if (task.getType() == 2) {
            music.source = task.getExtraString("source");
            music.extra = task.getExtraString("extra");
        }
        return music;
    }



    public static VideoDownloadTask fromVideo(Video video) {
        // Uses quality 0, which getPlayUrl treats as FLUENT unless FLUENT's ordinal is below 0.
        return fromVideoWithQuality(video,0);
    }

    public static VideoDownloadTask fromVideoWithQuality(Video video,int quality) {
        VideoDownloadTask obj = new VideoDownloadTask();
        obj.setId(video.getId());
        obj.setName(video.getName());
        obj.setQuality(quality);
        obj.putExtraString("source", video.getSource());
        obj.putExtraString("extra", video.getExtra());
        // Type 2 marks a video task, so startInnerTask downloads it as VIDEO and toMusic passes
        // its extras on.
        obj.setType(2);

        return obj;
    }

}
