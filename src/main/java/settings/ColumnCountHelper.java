package settings;

/**
 * The product's fixed UI settings: column count of the grids, list or grid mode, whether MV is
 * offered, what the back key does on the root page, and the defaults of the download quality and
 * sound effect choices.
 */
public class ColumnCountHelper {
    /** Back key on the root page: 0 asks in the exit dialog, 1 exits, 2 moves the app to the back. */
    private static final int BACK_MODE = 0;
    private static final int COLUMN_COUNT = 4;

    public static int getColumnCount() {
        return COLUMN_COUNT;
    }

    public static boolean isGridMode() {
        return true;
    }

    public static boolean isVideoEnabled() {
        return true;
    }

    public static int getBackMode() {
        return BACK_MODE;
    }

    /** Default download quality level (the same 0 the other readers of the key use). */
    public static int getDefaultValue() {
        return 0;
    }

    /** Default sound effect: none. */
    public static int getDefault() {
        return 0;
    }
}
