package decoration;

/**
 * Horizontal and vertical gaps between list or grid items.
 */
public class SpacingDecoration extends SpaceItemDecoration2 {
    public SpacingDecoration(int horizontalSpace, int verticalSpace) {
        super(horizontalSpace, verticalSpace);
    }
}
