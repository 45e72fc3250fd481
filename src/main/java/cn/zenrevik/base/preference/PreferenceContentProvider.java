package cn.zenrevik.base.preference;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import prefs.PreferenceHelper;

/**
 * The app's settings ({@link PreferenceHelper}) for other processes and observers. A setting's
 * uri is {@code content://<authority>/URL_SETTING/<key>}, with the section in the query parameter
 * "section" (none is the default section); a change to the key is announced on that uri. A query
 * gives one row with the column "value" (as text); an update or insert stores the "value" of the
 * content values under its own type.
 */
public class PreferenceContentProvider extends ContentProvider {

    private static final String PATH_SETTING = "URL_SETTING";
    private static final String SECTION = "section";
    private static final String VALUE = "value";

    public static String getAuthorityString(Context context) {
        return context.getPackageName() + ".preferenceprovider";
    }

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + getAuthorityString(context));
    }

    /** Tells the observers of the key's uri that its value changed. */
    public static void notifyChanged(Context context, String key) {
        if (context != null && key != null) {
            context.getContentResolver().notifyChange(
                    Uri.withAppendedPath(getContentUri(context), PATH_SETTING + "/" + key), null);
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String key(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() == 2 && PATH_SETTING.equals(segments.get(0)) ? segments.get(1) : null;
    }

    private static String section(Uri uri) {
        String section = uri.getQueryParameter(SECTION);
        return section == null ? "" : section;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String key = key(uri);
        if (key == null) {
            return null;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{VALUE});
        Object value = PreferenceHelper.getValue(section(uri), key);
        cursor.addRow(new Object[]{value == null ? null : String.valueOf(value)});
        return cursor;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return update(uri, values, null, null) > 0 ? uri : null;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        String key = key(uri);
        if (key == null || values == null || !values.containsKey(VALUE)) {
            return 0;
        }
        PreferenceHelper.put(section(uri), key, values.get(VALUE), true);
        return 1;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }
}
