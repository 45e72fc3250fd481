package cn.zenrevik.base.util;

import java.util.Calendar;

/** Date checks on times in milliseconds. */
public final class KwDate {

    private KwDate() {
    }

    /** Whether the time falls on another calendar day than today (here). */
    public static boolean isNotToday(long millis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
