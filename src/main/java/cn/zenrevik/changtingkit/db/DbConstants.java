/*
 * Names shared by TaskDatabase. DB_VERSION is handed to SQLiteOpenHelper, and raising it above the
 * version on disk triggers onUpgrade.
 */
package cn.zenrevik.changtingkit.db;

/**
 * Names of the audiobook kit's database.
 */
public final class DbConstants {
    public static final String TAG = "ChangTingDb";
    public static final String DB_NAME = "changting.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_BOOK = "changting_book";
    public static final String TABLE_CHAPTER = "changting_chapter";
    public static final String TABLE_RECENT = "changting_recent";

    private DbConstants() {
    }
}
