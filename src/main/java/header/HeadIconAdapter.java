package header;

/**
 * The icon heading a section, placed left of its items.
 */
public class HeadIconAdapter extends IconTabAdapter {
    public HeadIconAdapter(int iconRes, int deepIconRes) {
        super(iconRes, deepIconRes);
    }
}
