/*
 * Saves video download tasks as rows of the video_download table and loads them back, split by
 * state. updateTask writes a task's fields and packs its source and extra values into a JSON array
 * of key/value objects. Both loaders run one shared query ordered by rowid, comparing each row's
 * state against the Finished ordinal. The waiting list also turns every task that is not Failed or
 * Paused back to Waiting. Each database call first opens DatabaseHelper if needed, and any error
 * is logged and swallowed, so a loader may return an empty or partial list.
 */
package taskstore;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import app.db.DatabaseHelper;
import app.video.download.VideoDownloadTask;
import app.video.download.VideoTaskConverter;
import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.download.DownloadState;

import java.util.ArrayList;
import java.util.List;

/**
 * Video download tasks in kwmusiccar.db's video_download table, one row a video id.
 */
public class SqliteDownloadTaskStore implements DownloadTaskStore {
    private static final String TAG = "SqliteDownloadTaskStore";
    /**
     * Only these extra keys are written; any other extra on the task is not saved.
     */
    private static final String[] EXTRA_KEYS = {"source", "extra"};

    /**
     * Initialises the helper with the application the first time, so the store works even when
     * nothing else has opened the database yet.
     */
    private SQLiteDatabase db() {
        if (DatabaseHelper.getInstance() == null) {
            DatabaseHelper.init(App.getApplication());
        }
        return DatabaseHelper.getInstance().getDatabase();
    }

    @Override
    public void updateTask(VideoDownloadTask task) {
        try {
            JSONArray extra = new JSONArray();
            for (String key : EXTRA_KEYS) {
                String value = task.getExtraString(key);
                // Keys without a value are left out, so a task with neither key stores "[]".
                if (value != null) {
                    extra.put(new JSONObject().put("key", key).put("value", value));
                }
            }
            ContentValues values = new ContentValues();
            values.put("id", task.getId());
            values.put("name", task.getName());
            values.put("type", task.getType());
            values.put("quality", task.getQuality());
            // States are stored by ordinal, and a missing state is stored as 0. Reordering
            // DownloadState would change the meaning of rows already saved.
            values.put("state", task.getState() == null ? 0 : task.getState().ordinal());
            values.put("totalSize", task.getTotalSize());
            values.put("currentSize", task.getCurrentSize());
            values.put("extra", extra.toString());
            // With CONFLICT_REPLACE, a row that clashes on a unique key with an existing row
            // replaces it, so saving the same task again updates it instead of failing.
            db().insertWithOnConflict("video_download", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            KwLog.logError(TAG, "updateTask " + e.getMessage());
        }
    }

    private List<VideoDownloadTask> load(String where) {
        List<VideoDownloadTask> list = new ArrayList<>();
        // The one selection argument is always the Finished ordinal, so the where clause must hold
        // exactly one placeholder.
        try (Cursor c = db().query("video_download", null, where,
                new String[]{String.valueOf(DownloadState.Finished.ordinal())}, null, null, "rowid")) {
            while (c.moveToNext()) {
                list.add(VideoTaskConverter.fromCursor(c));
            }
        } catch (Exception e) {
            KwLog.logError(TAG, "load " + e.getMessage());
        }
        return list;
    }

    @Override
    public List<VideoDownloadTask> loadWaitingTasks() {
        List<VideoDownloadTask> list = load("state<>?");
        // A download that ran when the app stopped waits to run again.
        for (VideoDownloadTask task : list) {
            // Only Failed and Paused tasks keep their saved state; every other unfinished task
            // becomes Waiting.
            if (task.getState() != DownloadState.Failed && task.getState() != DownloadState.Paused) {
                task.setState(DownloadState.Waiting);
            }
        }
        return list;
    }

    @Override
    public List<VideoDownloadTask> loadHistoryTasks() {
        // Finished tasks keep the state they were saved with.
        return load("state=?");
    }
}
