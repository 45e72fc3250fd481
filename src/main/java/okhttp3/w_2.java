package okhttp3;

/**
 * What HttpSession's setters hand back: the session itself, so that settings chain.
 */
public interface w_2 {
}
