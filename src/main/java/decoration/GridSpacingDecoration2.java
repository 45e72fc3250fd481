package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class GridSpacingDecoration2 extends SpaceItemDecoration2 {
    public GridSpacingDecoration2(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        super(horizontalSpace, verticalSpace, includeEdge);
    }
}
