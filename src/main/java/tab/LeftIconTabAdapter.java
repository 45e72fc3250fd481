package tab;

import header.IconTabAdapter;

/**
 * The icon heading a section, placed left of its items.
 */
public class LeftIconTabAdapter extends IconTabAdapter {
    public LeftIconTabAdapter(int iconRes, int deepIconRes) {
        super(iconRes, deepIconRes);
    }
}
