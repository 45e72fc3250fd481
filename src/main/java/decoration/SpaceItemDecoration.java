package decoration;

/**
 * Grid gap of one size between rows and columns; the first argument is the span count the callers
 * pass (the actual span count is read from the layout manager).
 */
public class SpaceItemDecoration extends SpaceItemDecoration2 {
    public SpaceItemDecoration(int spanCount, int space) {
        this(spanCount, space, false);
    }

    public SpaceItemDecoration(int spanCount, int space, boolean includeEdge) {
        super(space, space, includeEdge);
    }
}
