package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class HorizontalSpaceDecoration extends SpaceItemDecoration2 {
    public HorizontalSpaceDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
