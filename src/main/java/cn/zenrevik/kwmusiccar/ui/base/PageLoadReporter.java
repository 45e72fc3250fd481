package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import app.log.LogReporter;

/**
 * Reports how long a page took to load: start marks the page code and the time, finish reports
 * the time it took (or the duration the page gave), error reports the error code. Each start is
 * reported once; the reporter is kept in the page's saved state so a restored page does not
 * report its start again.
 */
public class PageLoadReporter implements Parcelable {
    private String pageCode;
    private long startTime;
    private long duration = -1;
    private boolean started;

    public PageLoadReporter() {
    }

    protected PageLoadReporter(Parcel in) {
        pageCode = in.readString();
        startTime = in.readLong();
        duration = in.readLong();
        started = in.readInt() != 0;
    }

    public void start(String pageCode, long duration) {
        this.pageCode = pageCode;
        this.duration = duration;
        this.startTime = SystemClock.elapsedRealtime();
        this.started = true;
    }

    public void finish() {
        if (!started) {
            return;
        }
        long took = duration >= 0 ? duration : SystemClock.elapsedRealtime() - startTime;
        send("success", took, new HashMap<>());
    }

    public void error(String errorCode) {
        if (!started) {
            return;
        }
        Map<String, String> extras = new HashMap<>();
        extras.put("error", errorCode);
        send("error", SystemClock.elapsedRealtime() - startTime, extras);
    }

    private void send(String result, long took, Map<String, String> extras) {
        started = false;
        extras.put("duration", String.valueOf(took));
        extras.put("result", result);
        LogReporter.reportKeyValueExtras("page_load", pageCode, extras);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageCode);
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeInt(started ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageLoadReporter> CREATOR = new Creator<PageLoadReporter>() {
        @Override
        public PageLoadReporter createFromParcel(Parcel in) {
            return new PageLoadReporter(in);
        }

        @Override
        public PageLoadReporter[] newArray(int size) {
            return new PageLoadReporter[size];
        }
    };
}
