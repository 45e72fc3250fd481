package header;

/**
 * The icon heading a section, placed left of its items.
 */
public class LeftHeaderAdapter extends IconTabAdapter {
    public LeftHeaderAdapter(int iconRes, int deepIconRes) {
        super(iconRes, deepIconRes);
    }
}
