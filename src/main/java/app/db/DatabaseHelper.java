/*
 * Opens the app's single SQLite database and keeps one shared helper and one connection in static
 * fields; init creates them, and getInstance and getDatabase read them back. Opening the
 * connection in the constructor makes the framework run onCreate for a new file, onUpgrade for an
 * older one, or onDowngrade for a newer one. onUpgrade first reruns every CREATE in onCreate, then
 * calls upgradeTables, which applies in ascending order each DatabaseUpgrader step newer than the
 * stored version. A downgrade records the on-disk version in preferences and aborts, so the next
 * init opens at that version instead. Callers can hold a ReentrantLock around their work, taken
 * with lock and released with unlock.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.manager.ToastUtil;

import config.PreferenceStore;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.AppUtils;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import event.EventBus;
import event.EventType;
import listener.CombinedPlayerListener;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Version passed to SQLiteOpenHelper. It is not final because init can raise it to a version
     * stored after a failed downgrade; for example, 31 on disk and 29 here makes the helper open
     * at 31.
     */
    private static int dbVersion = 29;// 数据库版本
    public static String dbName = "kwmusiccar.db";// 数据库名称
    // 存放当前的电台播放列表
    public static String fmCurlistTableSql = "CREATE TABLE IF NOT EXISTS [fm_curlist_table] ("
            + "[channel_name]" + "\tTEXT NOT NULL, " //频道名称
            + "[channel_image_url]" + " TEXT , " //频道封面
            + "[hz]" + " TEXT , "//电台频率
            + "[flow_url]" + "\tTEXT NOT NULL, " //流地址
            + "[category_key]" + " INTEGER , " //category
            + "[program_key]" + " INTEGER , " //program_id
            + "[program_name]" + " TEXT , "//电台的节目名称
            + "[listener_count]" + " INTEGER , "//收听人数
            + "[location_key]" + " INTEGER , " //location_id
            + "[channel_key]" + " TEXT , "//channel_id
            + "[program_compere]" + " INTEGER "//节目主持人
            + ")";
    // 存放最近收听的电台列表
    public static String fmRecentTableSql = "CREATE TABLE IF NOT EXISTS [fm_recent_table] ("
            + "[channel_name]" + "\tTEXT NOT NULL, " //频道名称
            + "[channel_image_url]" + " TEXT , " //频道封面
            + "[hz]" + " TEXT , "//电台频率
            + "[flow_url]" + "\tTEXT NOT NULL, " //流地址
            + "[category_key]" + " INTEGER , " //category
            + "[program_key]" + " INTEGER , " //program_id
            + "[program_name]" + " TEXT , "//电台的节目名称
            + "[listener_count]" + " INTEGER , "//收听人数
            + "[location_key]" + " INTEGER , " //location_id
            + "[channel_key]" + " TEXT , "//channel_id
            + "[program_compere]" + " INTEGER "//节目主持人
            + ")";
    /**
     * Set only by the constructor from getWritableDatabase. It stays null if opening threw an
     * Exception, and getDatabase then returns null.
     */
    private static SQLiteDatabase db;// 数据库实例


    /**
     * Built once by init; getInstance returns null until then.
     */
    private static DatabaseHelper dbManager;// 数据库管理器实例


    /**
     * Reentrant, so a thread that already holds it may lock again, but each lock needs its own
     * unlock before another thread can enter.
     */
    private Lock lock = null;

    /**
     * Private, so the only instance comes from init.
     */
    private DatabaseHelper(Context context) {
        super(context, dbName, null, dbVersion);
        // getWritableDatabase is where the framework creates, upgrades or downgrades the file, so
        // onCreate, onUpgrade or onDowngrade run inside this call, before db is assigned.
        try {
            // 数据库实例
            db = super.getWritableDatabase();
        } catch (Exception e) {
            // Only Exception is caught here. The Error thrown by onDowngrade is not an Exception,
            // so it leaves the constructor and init uncaught.
            Log.e("DatabaseCenter", " m:DataBaseManager ", e);
        }

        Log.i("DatabaseCenter", "DataBaseManager new");
        // The lock is created after the database opens, so it is still null while onCreate or
        // onUpgrade run.
        lock = new ReentrantLock();

    }

    /**
     * Runs one statement and logs a failure instead of throwing, so one failing CREATE in onCreate
     * does not stop the statements after it.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (Exception ex) {
            KwLog.logError("DatabaseCenter", " m:execSQL " + ex.getMessage());
        }
    }

    public static DatabaseHelper getInstance() {
        return dbManager;
    }

    /**
     * Only the first call, while dbManager is still null, builds the helper; later calls do
     * nothing.
     */
    public static void init(Context context) {
        if (dbManager == null) {
            // Reads the version that onDowngrade stored, or -1 if none was stored. Only a value
            // above the built-in version replaces it: stored 31 against 29 opens at 31, while -1
            // leaves 29.
            int olddbver = PreferenceStore.getIntValue("SEC_DB", "db_old_version", -1);// 获取数据库旧版本
            if (olddbver > dbVersion) {
                dbVersion = olddbver;
            }
            dbManager = new DatabaseHelper(context);// 创建DatabaseHelper的实例
        }

    }

    // 按旧版本逐级升级表结构，可被强制指定的版本覆盖
    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A non-negative forced version replaces the version the framework reported, so the steps
        // above it run again; for example, forced 20 with new version 29 reruns steps 21 through
        // 29. A forced value at or above newVersion makes nothing run.
        int force = AppUtils.getForceDbVersion();
        if(force >= 0 )
        {
            Log.i("DatabaseCenter","强制更新数据ver："+force);
            oldVersion = force;
        }
        
        // Each step is tested on its own rather than as else-if, so every step newer than
        // oldVersion runs, in ascending order; oldVersion 21 runs 22, 24, 25, 26, 27, 28 and 29.
        // There is no step for 5 or 23. The limits are fixed numbers, so when init raised
        // newVersion above 29, the last step that runs is still 29.
        if (oldVersion < newVersion) {

            if (oldVersion < 2) {
                DatabaseUpgrader.getInstance().upgradeToVersion2(db);
            }
            if (oldVersion < 3) {
                DatabaseUpgrader.getInstance().upgradeToVersion3(db);
            }
            if (oldVersion < 4) {
                DatabaseUpgrader.getInstance().upgradeToVersion4(db);
            }
            if (oldVersion < 6) {
                DatabaseUpgrader.getInstance().upgradeToVersion6(db);
            }
            if (oldVersion < 7) {
                DatabaseUpgrader.getInstance().upgradeToVersion7(db);
            }
            if (oldVersion < 8) {
                DatabaseUpgrader.getInstance().upgradeToVersion8(db);
            }
            if (oldVersion < 9) {
                DatabaseUpgrader.getInstance().upgradeToVersion9(db);
            }
            if (oldVersion < 10) {
                DatabaseUpgrader.getInstance().upgradeToVersion10(db);
            }
            if (oldVersion < 11) {
                DatabaseUpgrader.getInstance().upgradeToVersion11(db);
            }
            if (oldVersion < 12) {
                DatabaseUpgrader.getInstance().upgradeToVersion12(db);
            }
            if (oldVersion < 13) {
                DatabaseUpgrader.getInstance().upgradeToVersion13(db);
            }

            if (oldVersion < 14) {
                DatabaseUpgrader.getInstance().upgradeToVersion14(db);
            }

            if (oldVersion < 15) {
                DatabaseUpgrader.getInstance().upgradeToVersion15(db);
            }
            if (oldVersion < 16) {
                DatabaseUpgrader.getInstance().upgradeToVersion16(db);
            }
            if (oldVersion < 17) {
                DatabaseUpgrader.getInstance().upgradeToVersion17(db);
            }
            if (oldVersion < 18) {
                DatabaseUpgrader.getInstance().upgradeToVersion18(db);
            }

            if (oldVersion < 19) {
                DatabaseUpgrader.getInstance().upgradeToVersion19(db);
            }
            if (oldVersion < 20) {
                DatabaseUpgrader.getInstance().upgradeToVersion20(db);
            }

            if (oldVersion < 21) {
                DatabaseUpgrader.getInstance().upgradeToVersion21(db);
            }
            if (oldVersion < 22) {
                DatabaseUpgrader.getInstance().upgradeToVersion22(db);
            }

            if (oldVersion < 24) {
                DatabaseUpgrader.getInstance().upgradeToVersion24(db);
            }

            if (oldVersion < 25) {
                DatabaseUpgrader.getInstance().upgradeToVersion25(db);
            }

            if (oldVersion < 26) {
                DatabaseUpgrader.getInstance().upgradeToVersion26(db);
            }

            if (oldVersion < 27) {
                DatabaseUpgrader.getInstance().upgradeToVersion27(db);
            }

            if (oldVersion < 28) {
                DatabaseUpgrader.getInstance().upgradeToVersion28(db);
            }

            // Step 29 matches the built-in dbVersion. Raising dbVersion without adding a step here
            // would only rerun the CREATE statements in onCreate.
            if (oldVersion < 29) {
                DatabaseUpgrader.getInstance().upgradeToVersion29(db);
            }

        }

    }

    /**
     * Returns the connection opened in the constructor, shared by every caller, or null if that
     * open failed.
     */
    public SQLiteDatabase getDatabase() {
        return db;
    }


    /**
     * Blocks until the calling thread holds the lock and must be paired with unlock on the same
     * thread.
     */
    public void lock(String string) {
        lock.lock();


    }

    /**
     * ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold the
     * lock.
     */
    public void unlock() {
        lock.unlock();


    }

    /**
     * Uses the db1 passed in, not the static db, because this runs inside getWritableDatabase
     * before db is assigned. The tables use IF NOT EXISTS, so when onUpgrade calls this again on
     * an existing file, existing tables are left untouched and only missing ones are created.
     */
    @Override
    public void onCreate(SQLiteDatabase db1) {
        // 平台中的歌单信息
        String sql = "CREATE TABLE IF NOT EXISTS [kwhd_list] ("
                + "[id]" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[cloudid]" + " INTEGER NOT NULL, " //云id
                + "[radioid]" + " INTEGER, "
                + "[name]" + " TEXT NOT NULL, " //列表名称
                + "[showname]" + " TEXT NOT NULL, " //列表名称，用作显示的
                + "[uid]" + " INTEGER, " //用户id
                + "[username]" + " TEXT NOT NULL, " //用户名称
                + "[type]" + " TEXT NOT NULL, " //列表类型
                + "[picture]" + " TEXT NOT NULL, " //pic的url
                + "[listpath]" + " TEXT NOT NULL, "
                + "[version]" + " INTEGER NOT NULL, "
                + "[syncflag]" + " INTEGER NOT NULL, "
                + "[listsource]" + " TEXT, "
                + "[createtime]" + " TEXT, " //创建歌单的时间
                + "[sequence]" + " INTEGER"
                + ")";
        execSql(db1, sql);

        // 文件夹和歌单中的歌曲信息
        sql = "CREATE TABLE IF NOT EXISTS [kwhd_music] ("
                + "[id]" + "  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[listid]" + " INTEGER NOT NULL, "
                + "[rid]" + " INTEGER, "//musicres
                + "[name]" + " TEXT NOT NULL, "//musicname
                + "[artist]" + " TEXT NOT NULL, "//musicartist
                + "[artistid]" + " INTEGER, "//musicartistid
                + "[album]" + " TEXT NOT NULL, "//musicalbum
                + "[duration]" + " INTEGER, "//musicduration
                + "[hot]" + " INTEGER, "//musichot
                + "[source]" + " TEXT NOT NULL, "//musicsource
                + "[resource]" + " TEXT NOT NULL, "//musicres

                + "[hasmv]" + " INTEGER, "
                + "[mvquality]" + " TEXT NOT NULL,"
                + "[haskalaok]" + " INTEGER, "
                + "[downsize]" + " INTEGER, "

                + "[downquality]" + " TEXT NOT NULL, "
                + "[filepath]" + " TEXT NOT NULL, "
                + "[fileformat]" + " TEXT NOT NULL, "
                + "[filesize]" + " INTEGER, "
                + "[createtime]" + " TEXT, "
                + "[payflag]" + " TEXT, "
                + "[ext1]" + " INTEGER,"

                + "[oversea_pay]" + " INTEGER," //海外可播付费状态
                + "[oversea_copyright]" + " TEXT," //海外可播音乐资源ID
                + "[musictype]" + " INTEGER," //歌曲类型
                + "[albumid]" + " INTEGER," //专辑Id
                + "[imageurl]" + " TEXT," //歌曲封面
                + "[tpay]" + " INTEGER,"
                + "[limitQuality]" + " INTEGER," //限位质量
                + "[limitQualityMode]" + " INTEGER," //限位质量Bit
                + "[psrc]" + " TEXT,"

                + "[isstar]" + " INTEGER," //是否是星标歌单
                + "[playPay]" + " TEXT,"
                + "[overseasPlayPay]" + " TEXT,"
                + "[downloadPay]" + " TEXT,"
                + "[overseasDownloadPay]" + " TEXT,"
                + "[paytagindex]" + " TEXT,"

                + "[feetype]" + " TEXT,"

                + "[mPlayLinkInfo]" + " TEXT,"//绑定节点播放信息
                + "[mZenraTroPlayLinkInfo]" + " TEXT,"
                + "[mLimitPosition]" + " TEXT,"
                + "[musicBindTag]" + " INTEGER,"

                + "[isRedSong]" + " INTEGER"

                + ")";
        // A table that already exists is skipped by IF NOT EXISTS, so columns added to kwhd_music
        // reach older databases only through the upgrade steps.
        execSql(db1, sql);

        // 按歌单id建索引
        sql = "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)";
        // This index has no IF NOT EXISTS. When onUpgrade reruns onCreate, the index already
        // exists, the statement fails, and execSql only logs the failure.
        execSql(db1, sql);

        // 歌曲多版本的文件
        sql = "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ("
                + "[id]" + "  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid]" + " INTEGER NOT NULL,"
                + "[bitrate]" + " INTEGER NOT NULL, "
                + "[file]" + " TEXT NOT NULL UNIQUE ON CONFLICT REPLACE"//歌曲路径
                + ")";
        // ON CONFLICT REPLACE on file means inserting a path that is already present deletes the
        // old row and keeps the new one, so each path has at most one rid and bitrate row.
        execSql(db1, sql);

        // 按rid建索引
        sql = "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)";
        // Like the kwhd_music index, a rerun of this statement fails and is only logged.
        execSql(db1, sql);

        // 广播中的歌单的明细信息
        sql = "CREATE TABLE IF NOT EXISTS [kwhd_radio] ("
                + "[ListID]" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[ListName]" + " TEXT NOT NULL, "
                + "[ParentID]" + " INTEGER, "
                + "[Radio]" + " INTEGER, "
                + "[ServerID]" + " INTEGER, "
                + "[Picture]" + " TEXT"
                + ")";
        execSql(db1, sql);

        // 播放或下载边听中文件
        sql = "CREATE TABLE IF NOT EXISTS [download_when_play_list] ("
                + "[id]" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid]" + " INTEGER NOT NULL, "
                + "[filepath]" + " TEXT NOT NULL UNIQUE, "
                + "[createtime]" + " INTEGER NOT NULL, "
                + "[lastusetime]" + " INTEGER NOT NULL, "
                + "[cachetype]" + " INTEGER NOT NULL, "
                + "[trystarttime]" + " INTEGER NOT NULL, "
                + "[tryendtime]" + " INTEGER NOT NULL, "
                + "[size]" + " INTEGER NOT NULL"
                + ")";
        // filepath is UNIQUE with the default conflict rule, so inserting a path that is already
        // present fails instead of replacing the old row.
        execSql(db1, sql);

        // MV下载的列表信息
        sql = "CREATE TABLE IF NOT EXISTS [mvdown] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[listid] INTEGER NOT NULL DEFAULT (0), "
                + "[rid] INTEGER, "
                + "[name] TEXT NOT NULL, "
                + "[artist] TEXT NOT NULL, "
                + "[artistid] INTEGER, "
                + "[album] TEXT NOT NULL, "
                + "[duration] INTEGER, " // 歌曲时长
                + "[hot] INTEGER, "
                + "[source] TEXT NOT NULL, "
                + "[resource] TEXT NOT NULL, "
                + "[hasmv] INTEGER, "
                + "[mvquality] TEXT NOT NULL," // mvquality
                + "[haskalaok] INTEGER, "
                + "[downsize] INTEGER, "

                + "[downquality] TEXT NOT NULL, " // downquality
                + "[filepath] TEXT NOT NULL, "
                + "[fileformat] TEXT NOT NULL, "
                + "[filesize] INTEGER, "
                + "[createtime] TEXT," //createtime
                + "[mviconurl] \t\t\tTEXT"
                + ")";
        execSql(db1, sql);

        // 音效设置表
        sql = "CREATE TABLE IF NOT EXISTS [car_effect] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[effectid] INTEGER, "
                + "[name] TEXT,"
                + "[carname] TEXT,"
                + "[EQ0] INTEGER, "
                + "[EQ1] INTEGER, "
                + "[EQ2] INTEGER, "
                + "[EQ3] INTEGER, "
                + "[EQ4] INTEGER, "
                + "[EQ5] INTEGER, "
                + "[EQ6] INTEGER, "
                + "[EQ7] INTEGER, "
                + "[EQ8] INTEGER, "

                + "[EQ9] INTEGER, "
                + "[LFreqSpkCompMode] INTEGER, "
                + "[HFreqSpkCompMode] INTEGER, "
                + "[SpeakerCount] INTEGER, "
                + "[BassGain] INTEGER, "

                + "[Clarity] INTEGER, "
                + "[I360Surround] INTEGER, "
                + "[showing] INTEGER, "
                + "[ImgEnhance] INTEGER"
                + ")";
        execSql(db1, sql);

        // 存放当前的电台播放列表和最近收听列表
        execSql(db1, fmCurlistTableSql);
        // Both FM tables come from the shared static strings, so their columns are identical.
        execSql(db1, fmRecentTableSql);

        // 云同步任务表
        sql = "CREATE TABLE IF NOT EXISTS [table_cloud_task] ("
                + "[id]" + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[cloudid]" + " INTEGER, "
                + "[uid]" + " INTEGER, "
                + "[name]" + " TEXT,"
                + "[op]" + " INTEGER NOT NULL, "
                + "[rids]" + " TEXT "
                + ")";
        execSql(db1, sql);

        //视频下载缓存表
        sql = "CREATE TABLE IF NOT EXISTS [video_download] ("
                + "[id]" + " INTEGER NOT NULL PRIMARY KEY , "
                + "[name]" + " TEXT ,"
                + "[type]" + " INTEGER  , "
                + "[quality]" + " INTEGER  , "
                + "[state]" + " INTEGER  , "
                + "[totalSize]" + " INTEGER  , "
                + "[currentSize]" + " INTEGER  , "
                + "[extra]" + " TEXT "
                + ")";
        // id is INTEGER PRIMARY KEY without AUTOINCREMENT, so it aliases the rowid and callers may
        // supply their own id.
        execSql(db1, sql);

        // 记录播放相关流量数据
        sql = "CREATE TABLE IF NOT EXISTS [play_traffic] ("
                + "[date]" + " TEXT NOT NULL PRIMARY KEY , "
                + "[type]" + " INTEGER  , "
                + "[traffic]" + " INTEGER "
                + ")";
        // date is the primary key, so the table holds one row per date string.
        execSql(db1, sql);
    }


    /**
     * The framework calls this when the file's version is above the one requested.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {


        if (oldVersion > newVersion) {
            // Stores the on-disk version so that the next init raises dbVersion to it and the open
            // no longer needs a downgrade.
            PreferenceStore.setIntValue("SEC_DB", "db_old_version", oldVersion, false);


            ToastUtil.showToast("数据库加载异常，请尝试重新启动应用!");
            try {
                // Blocks the opening thread for two seconds after the toast is requested, before
                // aborting.
                Thread.sleep(2 * 1000L);
            } catch (Exception e) {
            }
            // This is an Error rather than an Exception, so the constructor's catch does not stop
            // it and init fails.
            throw new Error("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        } else {
            // Reached only when called with oldVersion not above newVersion. SQLiteException is a
            // RuntimeException, so the constructor's catch logs it and db stays null.
            throw new SQLiteException("Can't downgrade database from version " +
                    oldVersion + " to " + newVersion);
        }

    }

    /**
     * Runs onCreate first so that tables added since oldVersion exist before the steps run. It
     * then notifies PLAYER observers and gives DatabaseUpgrader this helper before upgradeTables
     * calls its steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        EventBus.getInstance().notifyObservers(EventType.PLAYER, new EventBus.EventCallback<CombinedPlayerListener>() {
            @Override
            public void call() {
                ob.onDatabaseUpgraded();
            }
        });
        DatabaseUpgrader.getInstance().setSchemaSource(this);
        upgradeTables(db, oldVersion, newVersion);
    }
}
