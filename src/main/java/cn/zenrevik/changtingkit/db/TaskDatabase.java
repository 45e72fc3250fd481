/*
 * Keeps the kit's chapter downloads and the data around them in one SQLite file through
 * SQLiteOpenHelper. onCreate builds the download table from the DbColumn-annotated public fields
 * of DownloadTask, while the book, chapter and recent tables hold a Gson JSON copy of each bean
 * keyed by its id, with idx and time stored as columns for sorting. insertTask writes the book and
 * chapter rows before the task row, so queryBooks and queryChapters, which select through the task
 * table's book_id and chapter_id, can find them. Each method catches and logs its own exceptions,
 * then returns -1, false, null or the rows read so far where it returns a value.
 */
package cn.zenrevik.changtingkit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.BookBean;
import cn.zenrevik.bean.ChapterBean;
import cn.zenrevik.bean.RecentBean;
import cn.zenrevik.changtingkit.mgr.download.DownloadState;
import download.db.DownloadTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The audiobook kit's database (changting.db): chapter downloads (table from the DbColumn fields
 * of DownloadTask), the books and chapters they belong to, and the recently played books. Books,
 * chapters and recent entries are kept as JSON next to their ids.
 */
public class TaskDatabase extends SQLiteOpenHelper implements TryChildInfo {
    /**
     * Read once when the class loads, so DownloadTask must carry DbTable: without it getAnnotation
     * returns null and loading this class throws.
     */
    private static final String TASK_TABLE = DownloadTask.class.getAnnotation(DbTable.class).name();
    private static final Gson GSON = new Gson();

    /** The kit's context, set when the kit starts. */
    private static Context appContext;

    /**
     * Only the application context is kept, so an Activity passed in is not held by the static
     * field.
     */
    public static void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public TaskDatabase() {
        // Falls back to App.getApplication() when setContext has not been called yet.
        this(appContext != null ? appContext : App.getApplication());
    }

    public TaskDatabase(Context context) {
        super(context, DbConstants.DB_NAME, null, DbConstants.DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds one definition per annotated field, for example a field with name "x", type Text
        // and notNull gives "[x] TEXT NOT NULL".
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS [" + TASK_TABLE + "] (");
        boolean first = true;
        // getFields returns public fields only, inherited ones included; fields without DbColumn
        // are skipped.
        for (Field field : DownloadTask.class.getFields()) {
            DbColumn column = field.getAnnotation(DbColumn.class);
            if (column == null) {
                continue;
            }
            // The flag puts a comma only between definitions, never before the first one.
            if (!first) {
                sb.append(", ");
            }
            first = false;
            sb.append("[").append(column.name()).append("] ").append(column.type().sqlType);
            // Each column gets at most one constraint: primaryKey wins over unique, and unique
            // wins over notNull, so primaryKey plus notNull gives only PRIMARY KEY.
            if (column.primaryKey()) {
                sb.append(" PRIMARY KEY").append(column.autoIncrement() ? " AUTOINCREMENT" : "");
            } else if (column.unique()) {
                sb.append(" UNIQUE");
            } else if (column.notNull()) {
                sb.append(" NOT NULL");
            }
        }
        db.execSQL(sb.append(")").toString());
        // book_id and chapter_id are primary keys, which lets the REPLACE inserts below overwrite
        // an existing row with the same id.
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + DbConstants.TABLE_BOOK + "] ([book_id] INTEGER PRIMARY KEY, [json] TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + DbConstants.TABLE_CHAPTER + "] ([chapter_id] INTEGER PRIMARY KEY, [book_id] INTEGER, [idx] INTEGER, [json] TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS [" + DbConstants.TABLE_RECENT + "] ([book_id] INTEGER PRIMARY KEY, [time] INTEGER, [json] TEXT)");
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        DbColumnUtils.INSTANCE.checkColumnExists(db, DownloadTask.class);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs onCreate again; every statement uses IF NOT EXISTS, so existing tables and rows are
        // kept and only missing tables are created.
        onCreate(db);
    }

    private ContentValues toValues(DownloadTask task) {
        // task_id is left out, so an insert lets SQLite assign it and an update never changes it.
        ContentValues values = new ContentValues();
        values.put("filesize", task.fileSize);
        values.put("format", task.format);
        values.put("filepath", task.filePath);
        values.put("rate", task.rate);
        values.put("progress", task.progress);
        values.put("download_url", task.downloadUrl);
        values.put("book_id", task.bookId);
        // The state is stored as its ordinal, and a null state is stored as 0 (Waiting);
        // reordering DownloadState's constants changes what the stored rows mean.
        values.put("state", task.state == null ? 0 : task.state.ordinal());
        values.put("chapter_id", task.chapterId);
        values.put("res_path", task.resPath);
        return values;
    }

    private DownloadTask fromCursor(Cursor c) {
        DownloadTask task = new DownloadTask();
        // Columns are found by name, so their order in the table does not matter; a missing column
        // makes getColumnIndexOrThrow throw, which queryTasks catches.
        task.taskId = c.getLong(c.getColumnIndexOrThrow("task_id"));
        task.fileSize = c.getFloat(c.getColumnIndexOrThrow("filesize"));
        task.format = c.getString(c.getColumnIndexOrThrow("format"));
        task.filePath = c.getString(c.getColumnIndexOrThrow("filepath"));
        task.rate = c.getString(c.getColumnIndexOrThrow("rate"));
        task.progress = c.getFloat(c.getColumnIndexOrThrow("progress"));
        task.downloadUrl = c.getString(c.getColumnIndexOrThrow("download_url"));
        task.bookId = c.getLong(c.getColumnIndexOrThrow("book_id"));
        int state = c.getInt(c.getColumnIndexOrThrow("state"));
        DownloadState[] states = DownloadState.values();
        // Any ordinal outside the enum, for example 7 or -1 with six states, is read back as
        // Waiting.
        task.state = state >= 0 && state < states.length ? states[state] : DownloadState.Waiting;
        // A download that was running when the app stopped waits to be started again.
        if (task.state == DownloadState.Downloading) {
            task.state = DownloadState.Paused;
        }
        task.chapterId = c.getLong(c.getColumnIndexOrThrow("chapter_id"));
        task.resPath = c.getString(c.getColumnIndexOrThrow("res_path"));
        return task;
    }

    private List<DownloadTask> queryTasks(String where, String[] args) {
        List<DownloadTask> list = new ArrayList<>();
        // Rows come back in ascending task_id order. The cursor is closed by try-with-resources,
        // and on a failure the list holds only the rows read before it.
        try (Cursor c = getReadableDatabase().query(TASK_TABLE, null, where, args, null, null, "task_id")) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "queryTasks " + e.getMessage());
        }
        return list;
    }

    @Override
    public long insertTask(BookBean book, ChapterBean chapter, DownloadTask task) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // The book and chapter rows are written first, so the finished-book and chapter
            // queries that select through the task table can find them.
            saveBook(db, book);
            ContentValues chapterValues = new ContentValues();
            chapterValues.put("chapter_id", chapter.mRid);
            // The chapter row takes book_id from the book argument, not from the chapter bean.
            chapterValues.put("book_id", book.mBookId);
            chapterValues.put("idx", chapter.mIndex);
            chapterValues.put("json", GSON.toJson(chapter));
            db.insertWithOnConflict(DbConstants.TABLE_CHAPTER, null, chapterValues, SQLiteDatabase.CONFLICT_REPLACE);
            // Returns the row id of the task row; the chapter row's result is not checked.
            return db.insertWithOnConflict(TASK_TABLE, null, toValues(task), SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "insertTask " + e.getMessage());
            return -1;
        }
    }

    private void saveBook(SQLiteDatabase db, BookBean book) {
        ContentValues values = new ContentValues();
        values.put("book_id", book.mBookId);
        values.put("json", GSON.toJson(book));
        db.insertWithOnConflict(DbConstants.TABLE_BOOK, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public boolean updateTask(DownloadTask task) {
        try {
            // Matches the row by chapter_id and returns true only when at least one row changed; a
            // chapter without a task row gives false.
            return getWritableDatabase().update(TASK_TABLE, toValues(task), "chapter_id=?",
                    new String[]{String.valueOf(task.chapterId)}) > 0;
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "updateTask " + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean deleteTask(long chapterId) {
        try {
            // Removes only the task row; the book and chapter rows stay, so queryAllChapters still
            // returns that chapter.
            return getWritableDatabase().delete(TASK_TABLE, "chapter_id=?", new String[]{String.valueOf(chapterId)}) > 0;
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "deleteTask " + e.getMessage());
            return false;
        }
    }

    @Override
    public List<DownloadTask> queryFinishedTasks() {
        return queryTasks("state=?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public List<DownloadTask> queryUnfinishedTasks() {
        // Matches every state except Finished, including Preparing and any out-of-range value.
        return queryTasks("state<>?", new String[]{String.valueOf(DownloadState.Finished.ordinal())});
    }

    @Override
    public List<DownloadTask> queryTasksByBookId(long bookId) {
        return queryTasks("book_id=?", new String[]{String.valueOf(bookId)});
    }

    /**
     * Books that have at least one finished chapter.
     */
    @Override
    public List<BookBean> queryBooks() {
        List<BookBean> list = new ArrayList<>();
        // IN lists a book once however many finished chapters it has; without ORDER BY the order
        // is whatever SQLite returns.
        try (Cursor c = getReadableDatabase().rawQuery("SELECT json FROM " + DbConstants.TABLE_BOOK
                + " WHERE book_id IN (SELECT book_id FROM " + TASK_TABLE + " WHERE state=?)",
                new String[]{String.valueOf(DownloadState.Finished.ordinal())})) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), BookBean.class));
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "queryBooks " + e.getMessage());
        }
        return list;
    }

    @Override
    public ChapterBean queryChapter(long chapterId) {
        List<ChapterBean> list = queryChapterJson("chapter_id=?", String.valueOf(chapterId));
        // Returns null both when no row matches and when the query failed.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The book's chapters that have a download task, in chapter order.
     */
    @Override
    public List<ChapterBean> queryChapters(long bookId) {
        // A task in any state counts, so chapters saved only through saveChapters are left out.
        return queryChapterJson("book_id=? AND chapter_id IN (SELECT chapter_id FROM " + TASK_TABLE + ")",
                String.valueOf(bookId));
    }

    private List<ChapterBean> queryChapterJson(String where, String arg) {
        List<ChapterBean> list = new ArrayList<>();
        // Sorted by idx ascending; every caller logs under the same "queryChapters" tag.
        try (Cursor c = getReadableDatabase().query(DbConstants.TABLE_CHAPTER, new String[]{"json"}, where,
                new String[]{arg}, null, null, "idx")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), ChapterBean.class));
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "queryChapters " + e.getMessage());
        }
        return list;
    }

    /**
     * Keeps the book's played chapters, so that playback can go on from them after a restart.
     */
    public void saveChapters(BookBean book, List<ChapterBean> chapters) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // All rows are saved or none: endTransaction in finally rolls back unless
            // setTransactionSuccessful was reached.
            db.beginTransaction();
            try {
                if (book != null) {
                    saveBook(db, book);
                }
                // A null list throws here, so the transaction rolls back and the outer catch logs
                // the error.
                for (ChapterBean chapter : chapters) {
                    ContentValues values = new ContentValues();
                    values.put("chapter_id", chapter.mRid);
                    // Unlike insertTask, the book id comes from each chapter's own mBookId.
                    values.put("book_id", chapter.mBookId);
                    values.put("idx", chapter.mIndex);
                    values.put("json", GSON.toJson(chapter));
                    db.insertWithOnConflict(DbConstants.TABLE_CHAPTER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "saveChapters " + e.getMessage());
        }
    }

    /**
     * All chapters kept for the book, in chapter order.
     */
    public List<ChapterBean> queryAllChapters(long bookId) {
        return queryChapterJson("book_id=?", String.valueOf(bookId));
    }

    public BookBean queryBook(long bookId) {
        try (Cursor c = getReadableDatabase().query(DbConstants.TABLE_BOOK, new String[]{"json"}, "book_id=?",
                new String[]{String.valueOf(bookId)}, null, null, null)) {
            // book_id is the primary key, so at most one row can match.
            if (c.moveToNext()) {
                return GSON.fromJson(c.getString(0), BookBean.class);
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "queryBook " + e.getMessage());
        }
        return null;
    }

    /**
     * One entry a book: saving a book's entry again replaces it and moves it to the top.
     */
    public void saveRecent(RecentBean recent) {
        try {
            ContentValues values = new ContentValues();
            values.put("book_id", recent.bookId);
            // The sort key is the moment of saving, not recent.lastAccessTime.
            values.put("time", System.currentTimeMillis());
            values.put("json", GSON.toJson(recent));
            getWritableDatabase().insertWithOnConflict(DbConstants.TABLE_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "saveRecent " + e.getMessage());
        }
    }

    public boolean deleteRecent(long bookId) {
        try {
            return getWritableDatabase().delete(DbConstants.TABLE_RECENT, "book_id=?", new String[]{String.valueOf(bookId)}) > 0;
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "deleteRecent " + e.getMessage());
            return false;
        }
    }

    /**
     * Newest first; bookId &lt; 0 gives every book.
     */
    public List<RecentBean> queryRecent(long bookId) {
        List<RecentBean> list = new ArrayList<>();
        // A negative id, for example -1, gives no WHERE clause, so every row is read.
        String where = bookId < 0 ? null : "book_id=?";
        String[] args = bookId < 0 ? null : new String[]{String.valueOf(bookId)};
        try (Cursor c = getReadableDatabase().query(DbConstants.TABLE_RECENT, new String[]{"json"}, where, args,
                null, null, "time DESC")) {
            while (c.moveToNext()) {
                list.add(GSON.fromJson(c.getString(0), RecentBean.class));
            }
        } catch (Exception e) {
            KwLog.logError(DbConstants.TAG, "queryRecent " + e.getMessage());
        }
        return list;
    }
}
