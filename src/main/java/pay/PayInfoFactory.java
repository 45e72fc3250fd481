package pay;

/**
 * The pay policy of a song, from its key ("kuwo" and the song's pay value, e.g. "kuwo0"): free
 * when the value is 0, else paid.
 */
public class PayInfoFactory {
    public static final String FREE = "free";
    public static final String PAID = "paid";

    public static String create(String key) {
        return key == null || key.equals("kuwo0") || key.equals("kuwo") ? FREE : PAID;
    }
}
