package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class GridSpaceDecoration extends SpaceItemDecoration2 {
    public GridSpaceDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }

    public GridSpaceDecoration(int horizontalSpace, int verticalSpace, boolean includeEdge) {
        super(horizontalSpace, verticalSpace, includeEdge);
    }
}
