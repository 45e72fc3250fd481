package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class LinearSpacingDecoration extends SpaceItemDecoration2 {
    public LinearSpacingDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
