package decoration;

/**
 * The same gap between rows and columns (10 px unless given).
 */
public class ItemSpacingDecoration extends SpaceItemDecoration2 {
    public ItemSpacingDecoration() {
        this(10);
    }

    public ItemSpacingDecoration(int space) {
        super(space, space);
    }
}
