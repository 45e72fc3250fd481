package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.log.KwLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Brings the tables of an older kwmusiccar.db up to the current schema: every column that the
 * current tables have and an older table lacks is added. The current schema is DatabaseHelper's
 * own onCreate, run on an empty in-memory database. Each version step asks for the same check,
 * which is done once per upgrade.
 */
public final class DatabaseUpgrader {
    private static final String TAG = "DatabaseUpgrader";
    private static final DatabaseUpgrader instance = new DatabaseUpgrader();
    private DatabaseHelper helper;
    /**
     * The database object already checked; setting a new helper clears it, so the next step checks
     * again.
     */
    private SQLiteDatabase checked;

    private DatabaseUpgrader() {
    }

    public static DatabaseUpgrader getInstance() {
        return instance;
    }

    /** The helper whose onCreate gives the current schema; set before the steps run. */
    public void setSchemaSource(DatabaseHelper helper) {
        this.helper = helper;
        this.checked = null;
    }

    /**
     * Returns name and declared-type pairs in column order; for a table that does not exist SQLite
     * returns no rows, so the list is empty rather than an error.
     */
    private static List<String[]> columns(SQLiteDatabase db, String table) {
        List<String[]> list = new ArrayList<>();
        // The table name is bracket-quoted so that names that are keywords or contain spaces still
        // parse.
        try (Cursor c = db.rawQuery("PRAGMA table_info([" + table + "])", null)) {
            while (c.moveToNext()) {
                list.add(new String[]{c.getString(c.getColumnIndexOrThrow("name")), c.getString(c.getColumnIndexOrThrow("type"))});
            }
        }
        return list;
    }

    private void addMissingColumns(SQLiteDatabase db) {
        // Compared by reference, so the same SQLiteDatabase passing through several version steps
        // is examined only once.
        if (helper == null || checked == db) {
            return;
        }
        // Marked before the work starts, so a check that fails part-way is not retried by the
        // following steps.
        checked = db;
        // A null path gives an in-memory database that disappears when it is closed.
        SQLiteDatabase schema = SQLiteDatabase.create(null);
        try {
            helper.onCreate(schema);
            List<String> tables = new ArrayList<>();
            // Internal sqlite_ tables are excluded, so only the helper's own tables are compared.
            try (Cursor c = schema.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT LIKE 'sqlite_%'", null)) {
                while (c.moveToNext()) {
                    tables.add(c.getString(0));
                }
            }
            for (String table : tables) {
                Set<String> have = new HashSet<>();
                for (String[] column : columns(db, table)) {
                    have.add(column[0]);
                }
                // An empty set means the table does not exist in the old database; it is skipped,
                // so no table is ever created here.
                if (have.isEmpty()) {
                    continue;
                }
                for (String[] column : columns(schema, table)) {
                    if (!have.contains(column[0])) {
                        KwLog.logInfo(TAG, "add column " + table + "." + column[0]);
                        // Only the name and declared type are carried over, with no DEFAULT
                        // clause, so existing rows read NULL in the new column.
                        db.execSQL("ALTER TABLE [" + table + "] ADD COLUMN [" + column[0] + "] " + column[1]);
                    }
                }
            }
        } catch (Exception e) {
            // A failure is only logged and does not reach the caller; columns added before it
            // remain.
            KwLog.logError(TAG, "addMissingColumns " + e.getMessage());
        } finally {
            // The in-memory schema copy is closed on every path, whether the check succeeds or
            // fails.
            schema.close();
        }
    }

    /**
     * Each step only calls the shared check, so whichever step runs first does the work for the
     * whole upgrade.
     */
    public void upgradeToVersion2(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion3(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion4(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion6(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion7(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion8(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion9(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion10(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion11(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion12(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion13(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion14(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion15(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion16(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion17(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion18(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion19(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion20(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion21(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion22(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion24(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion25(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion26(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion27(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    public void upgradeToVersion28(SQLiteDatabase db) {
        addMissingColumns(db);
    }

    /**
     * Like the others, this final step returns at once when an earlier step has already checked
     * this database.
     */
    public void upgradeToVersion29(SQLiteDatabase db) {
        addMissingColumns(db);
    }
}
