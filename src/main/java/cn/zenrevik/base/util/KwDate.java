package cn.zenrevik.base.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** A moment (made now), written as text; and date checks on times in milliseconds. */
public final class KwDate {

    private final Date date = new Date();

    /** The moment in the pattern of {@link SimpleDateFormat}. */
    public String toFormatString(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** The moment as "yyyy-MM-dd HH:mm:ss". */
    public String toDateTimeString() {
        return toFormatString("yyyy-MM-dd HH:mm:ss");
    }

    /** Whether the time falls on another calendar day than today (here). */
    public static boolean isNotToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    public KwDate() {
    }

    /** The moment at the time in milliseconds. */
    public KwDate(long millis) {
        date.setTime(millis);
    }

    /** The day as "yyyyMMdd". */
    public String toDateString() {
        return toFormatString("yyyyMMdd");
    }

    /** The moment as "yyyy-MM-dd HH:mm:ss". */
    public String format() {
        return toDateTimeString();
    }
}
