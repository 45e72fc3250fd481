package media;

/**
 * A request for the content at one path, without paging.
 */
public class SimpleMediaRequest implements MediaRequest {
    private final String path;

    public SimpleMediaRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
