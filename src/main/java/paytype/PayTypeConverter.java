package paytype;

/**
 * Turns a pay key ("kuwo" and the song's pay bits) into its pay type: 1 VIP, 2 bought by song or
 * album, 0 free; the same codes as a song's charge type.
 */
public final class PayTypeConverter {
    private static final String PREFIX = "kuwo";

    private PayTypeConverter() {
    }

    public static int convert(String key) {
        int pay;
        try {
            pay = key != null && key.startsWith(PREFIX) ? Integer.parseInt(key.substring(PREFIX.length())) : 0;
        } catch (NumberFormatException e) {
            pay = 0;
        }
        if ((pay & 0x1) != 0) {
            return 1;
        }
        return (pay & 0x6) != 0 ? 2 : 0;
    }
}
