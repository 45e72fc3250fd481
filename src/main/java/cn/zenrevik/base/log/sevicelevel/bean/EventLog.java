/*
 * Reports one named event under ACT EVENT.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * One named event.
 */
public class EventLog extends LogBean {
    private String eventName;

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String getLogType() {
        return "EVENT";
    }

    @Override
    public String toLogString() {
        StringBuilder sb = new StringBuilder(super.toLogString());
        // A fresh EventLog with only the name "tap" gives
        // "ACT:EVENT|VER_CODE:0|TS:0|EVENT_NAME:tap".
        append(sb, "EVENT_NAME", eventName);
        return sb.toString();
    }
}
