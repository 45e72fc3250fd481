/*
 * Holds one day's program list of an FM channel, with ProgramItem as each entry. getTime turns the
 * schedule's date text into milliseconds and falls back to the device clock.
 */
package cn.zenrevik.base.bean.fm;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The program list of an FM channel for a day. getTime gives the schedule's time in ms.
 */
public class FmSchedule implements Serializable {

    private Long channelId;
    private int channelKey;
    private String dateTime;
    private String timeZone;
    private int stateCode;
    /**
     * Starts as an empty list, so getProgramList and getPrograms return non-null until
     * setProgramList is given null.
     */
    private List<ProgramItem> programList = new ArrayList<>();

    public Long getChannelId() {
        return channelId;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    public int getChannelKey() {
        return channelKey;
    }

    public void setChannelKey(int channelKey) {
        this.channelKey = channelKey;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public List<ProgramItem> getProgramList() {
        return programList;
    }

    public void setProgramList(List<ProgramItem> programList) {
        this.programList = programList;
    }

    /** One program: its start time ("HH:mm") and name. */
    public static class ProgramItem implements Serializable {
        /**
         * The start time is kept as text and getStartTime returns it unparsed.
         */
        private String programTime;
        private String programName;

        public String getStartTime() {
            return programTime;
        }

        public void setProgramTime(String programTime) {
            this.programTime = programTime;
        }

        public String getName() {
            return programName;
        }

        public void setProgramName(String programName) {
            this.programName = programName;
        }
    }

    /**
     * Returns the same list object as getProgramList, so changes made through it change the
     * schedule.
     */
    public List<ProgramItem> getPrograms() {
        return programList;
    }

    /** The schedule's date_time ("yyyy-MM-dd HH:mm:ss") in ms, or now when it has none. */
    public long getTime() {
        // A null or empty dateTime, or text that does not match the pattern, returns the current
        // device time, so callers cannot tell a parsed time from the fallback.
        if (dateTime != null && !dateTime.isEmpty()) {
            try {
                // No time zone is set on the formatter, so the text is read in the device's
                // default zone; the timeZone field plays no part here.
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
            } catch (ParseException e) {
                // falls back to the device clock
            }
        }
        return System.currentTimeMillis();
    }
}
