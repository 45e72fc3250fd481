/*
 * Reads both gaps once, at construction, from the dimensions x13 (horizontal) and y8 (vertical),
 * truncated to whole pixels, with includeEdge off.
 */
package decoration;

import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;

/**
 * Gaps of the portrait item grids.
 */
public class VerticalSpacingDecoration extends SpaceItemDecoration2 {
    public VerticalSpacingDecoration() {
        super((int) KwApp.getInstance().getResources().getDimension(R.dimen.x13),
                (int) KwApp.getInstance().getResources().getDimension(R.dimen.y8));
    }
}
