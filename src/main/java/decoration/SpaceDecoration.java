package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class SpaceDecoration extends SpaceItemDecoration2 {
    public SpaceDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
