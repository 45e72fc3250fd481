package media;

/**
 * A request for one page (pn, rn items) of the content at one path.
 */
public class PagedMediaRequest implements MediaRequest {
    private final String path;
    private final int pn;
    private final int rn;

    public PagedMediaRequest(String path, int pn, int rn) {
        this.path = path;
        this.pn = pn;
        this.rn = rn;
    }

    public String getPath() {
        return path;
    }

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }
}
