package decoration;

/**
 * Grid gaps, built either from the column count and one gap or from the orientation and two gaps.
 */
public class GridSpaceItemDecoration extends SpaceItemDecoration2 {
    public GridSpaceItemDecoration(int spanCount, int space, boolean includeEdge) {
        super(space, space, includeEdge);
    }

    public GridSpaceItemDecoration(boolean isPortrait, int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace, false);
    }
}
