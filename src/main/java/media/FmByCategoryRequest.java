package media;

/**
 * The radio channels of one category.
 */
public class FmByCategoryRequest implements MediaRequest {
    private final long categoryId;

    public FmByCategoryRequest(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getCategoryId() {
        return categoryId;
    }
}
