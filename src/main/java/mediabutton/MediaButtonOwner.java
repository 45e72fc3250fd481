package mediabutton;

/**
 * Which on-screen player currently owns the media buttons (null: none, the media session
 * handles them).
 */
public final class MediaButtonOwner {
    private static Object owner;

    private MediaButtonOwner() {
    }

    public static synchronized void setOwner(Object newOwner) {
        owner = newOwner;
    }

    public static synchronized Object getOwner() {
        return owner;
    }
}
