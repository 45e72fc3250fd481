package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class GridSpacingDecoration extends SpaceItemDecoration2 {
    public GridSpacingDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        super(horizontalSpace, verticalSpace, includeEdge);
    }
}
