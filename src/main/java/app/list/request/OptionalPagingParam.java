package app.list.request;

/**
 * The personalized songs, in full or in the simple form (AdapterFactory picks the parser by the
 * mode).
 */
public final class OptionalPagingParam extends ListRequest {
    private final boolean simpleMode;

    public OptionalPagingParam(boolean simpleMode) {
        this.simpleMode = simpleMode;
    }

    public final boolean isSimpleMode() {
        return simpleMode;
    }
}
