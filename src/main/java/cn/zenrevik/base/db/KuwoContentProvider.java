/*
 * Exposes a SQLite database to other processes as a generic provider in which the last path
 * segment of each uri names the table. Query, insert, delete and update each open the database
 * through db(), which initialises the helper first, so onCreate needs no setup. A write that
 * changes rows then notifies observers registered on that same uri.
 */
package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.db.DatabaseHelper;

/**
 * The app's database tables for its other processes: {@code content://<authority>/<table>} reads
 * and writes that table of {@link DatabaseHelper}'s database (the download song files, the play
 * traffic, ...), and a change is announced on the table's uri.
 */
public class KuwoContentProvider extends ContentProvider {

    private static final String PACKAGE = "cn.zenrevik.kwmusiccar";

    /**
     * Built from the runtime package name, whereas getBaseUri uses the fixed PACKAGE constant, so
     * the two give the same authority only when the app runs under that package.
     */
    public static String getAuthorityString(Context context) {
        return context.getPackageName() + ".kuwoprovider";
    }

    public static Uri getBaseUri() {
        return Uri.parse("content://" + PACKAGE + ".kuwoprovider");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * init runs on every call, before getInstance, so a request from another process can be served
     * even if nothing in this process has set the helper up yet.
     */
    private SQLiteDatabase db() {
        DatabaseHelper.init(getContext());
        return DatabaseHelper.getInstance().getWritableDatabase();
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    private void changed(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        return db().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        long id = db().insert(table(uri), null, values);
        // SQLiteDatabase.insert returns -1 on failure, so the caller gets null and no change is
        // announced.
        if (id < 0) {
            return null;
        }
        changed(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        int n = db().delete(table(uri), selection, selectionArgs);
        // Observers are notified only when at least one row was removed; update follows the same
        // rule.
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        int n = db().update(table(uri), values, selection, selectionArgs);
        if (n > 0) {
            changed(uri);
        }
        return n;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
