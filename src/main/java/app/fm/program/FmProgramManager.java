/*
 * Tracks which program is on air for the FM channel now playing, and publishes its name to
 * FM_PROGRAM_CHANGED observers. Player events drive it: a content change or resume calls
 * loadProgram, which raises loadingProgram and queues a schedule fetch through FmApi. On the
 * result, applyProgramSchedule finds the program whose window holds the schedule's time, stores
 * its name and arms programTimer to fire at the next start, which reloads the schedule. A separate
 * bufferTimer, armed on each FM start, replays the current FM list if the player is still
 * buffering a minute later. stop clears the flag and both timers, and init must run first because
 * it creates the timers and attaches the listeners.
 */
package app.fm.program;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmSchedule;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.KwTimer;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.mod.playcontrol.PlayerState;
import cn.zenrevik.mod.playcontrol.PlayerStateManager;
import cn.zenrevik.open.FmApi;

import java.util.Calendar;
import java.util.List;

import events.EventKeys;
import app.manager.ServiceHub;
import event.EventBus;
import event.EventType;
import listener.StringListener;
import player.listener.EmptyFmListener;
import player.listener.EmptyPlayerListener;

public class FmProgramManager implements FmProgramController {

    /**
     * Holds the last value given to setCurrentChannel. applyProgramSchedule and onFmContentLoaded
     * pass program or channel names here, not channel ids, and getChannelId returns it.
     */
    private String currentChannelId;
    private KwTimer programTimer;
    private KwTimer bufferTimer;
    /**
     * Gates schedule results and both timer handlers. loadProgram sets it and stop clears it, so a
     * fetch that completes after stop is ignored.
     */
    private boolean loadingProgram;
    private EmptyFmListener playerObserver = new EmptyFmListener() {

        @Override
        public void onFmContentChanged(FMContent fmContent, boolean changed) {
            // New content ends the buffering watch, then the schedule is reloaded for the new
            // channel.
            stopTimer(bufferTimer);
            if (fmContent != null) {
                loadProgram(fmContent.getChannelId());
            }
        }

        @Override
        public void onFmContentUpdated(FMContent content) {
            KwLog.logDebug(TAG, "IPlayControlObserver_WaitForBufferingFinish");
            stopTimer(bufferTimer);
        }

        @Override
        public void onFmStart() {
            KwLog.logDebug(TAG, "IPlayControlObserver_WaitForBuffering");
            // Each FM start restarts the one-minute buffering watchdog.
            startBufferTimer();
        }

        @Override
        public void onFmSwitch() {
            // Switching FM ends tracking. A later content change or resume event starts it again.
            stop();
        }

        @Override
        public void onFmResume() {
            stopTimer(bufferTimer);
            FMContent fmContent = ServiceHub.getPlayerControl().getCurrentFm();
            if (fmContent != null) {
                loadProgram(fmContent.getChannelId());
            }
        }

        @Override
        public void onFmContentLoaded(FMContent fmContent) {
            if (fmContent != null) {
                // Stores the channel name without posting, so observers hear nothing until a
                // schedule is applied or found to be missing.
                setCurrentChannel(fmContent.getName(), false);
            }
        }

        @Override
        public void onFmStop() {
            stop();
        }
    };

    private EmptyPlayerListener playerListener = new EmptyPlayerListener() {
        @Override
        public void onPlayStart() {
            // Every player start ends program tracking. The FM callbacks above restart it through
            // loadProgram.
            stop();
            super.onPlayStart();
        }
    };

    private static final String TAG = "FmProgramMgrImpl";
    /**
     * Retry delay in seconds (30 minutes), used when no schedule came back. startProgramTimer
     * turns it into milliseconds.
     */
    private static final long LOAD_PROGRAM_INTERVAL = 1800L;
    /**
     * One minute in milliseconds, passed straight to KwTimer.start.
     */
    private static final int BUFFER_TIMEOUT = 1000 * 60;

    /**
     * Applies a fetched schedule only if tracking is still on and the same channel is still
     * playing. A null schedule falls back to showing the channel name and retries after
     * LOAD_PROGRAM_INTERVAL.
     */
    private void applyProgramSchedule(String channelId, FmSchedule fmSchedule) {
        if (!loadingProgram) {
            return;
        }

        if (!isPlayingChannel(channelId)) {
            return;
        }

        if (fmSchedule == null) {
            KwLog.logInfo(TAG, "get fm program is null");
            FMContent fmContent = ServiceHub.getPlayerControl().getCurrentFm();
            if (fmContent != null) {
                setCurrentChannel(fmContent.getName(), true);
                startProgramTimer(LOAD_PROGRAM_INTERVAL);
            }
            return;
        }
        List<FmSchedule.ProgramItem> programs = fmSchedule.getPrograms();
        // The schedule's own timestamp in milliseconds serves as "now", converted below to seconds
        // since midnight.
        long now = fmSchedule.getTime();
        int count = programs.size();

        for (int i = 0; i < count; i++) {
            FmSchedule.ProgramItem programItem = programs.get(i);
            // A program's window runs from its own start to the next item's start, and the last
            // item runs to 86400, the end of the day. Example: items at 08:00 and 09:30 with
            // current time 09:00 give window [28800, 34200). 32400 falls inside it, so the first
            // item is chosen and the timer is set for 1800 seconds.
            long nextProgramTime = (i == count - 1) ? 86400L
                    : parseProgramTime(programs.get(i + 1).getStartTime());
            long programTime = parseProgramTime(programItem.getStartTime());
            long currentTime = toSecondOfDay(now);

            if (currentTime >= programTime && currentTime < nextProgramTime) {
                setCurrentChannel(programItem.getName(), true);
                KwLog.logInfo(TAG, "currentTime " + formatDuration(currentTime) + ",programTime:"
                        + formatDuration(programTime) + "(" + programItem.getStartTime() + "),nextProgramTime:" + formatDuration(nextProgramTime));

                // Fires at the next program's start, where onProgramTimer reloads the schedule to
                // pick up that program.
                startProgramTimer(nextProgramTime - currentTime);
                return;
            }
        }
    }

    @Override
    public void init() {
        // Both timers exist only after this call. startBufferTimer and startProgramTimer use them
        // without null checks.
        programTimer = new KwTimer(this::onProgramTimer);
        bufferTimer = new KwTimer(this::onBufferTimer);
        EventBus.getInstance().attach(EventType.PLAY_CONTROL, playerObserver);
        EventBus.getInstance().attach(EventType.PLAYER, playerListener);
    }


    /**
     * Returns true only when the player is in FM mode and the current FM's channel id equals
     * channelId. A null channelId yields false through equals.
     */
    private boolean isPlayingChannel(String channelId) {
        // play type 5 is FM
        if (PlayerStateManager.getInstance().getPlayerState().getContentType() != 5) {
            KwLog.logInfo(TAG, "current not play fm");
            return false;
        }

        FMContent fmContent = ServiceHub.getPlayerControl().getCurrentFm();
        if (fmContent == null) {
            KwLog.logInfo(TAG, "current playing fm is null");
            return false;
        }
        if (!fmContent.getChannelId().equals(channelId)) {
            KwLog.logInfo(TAG, "current playing fm channelId not equal");
            return false;
        }
        return true;
    }

    /**
     * Fires at a program boundary or after the retry delay. It reloads the schedule if FM is still
     * playing and otherwise stops tracking.
     */
    private void onProgramTimer(KwTimer kwTimer) {
        KwLog.logInfo(TAG, "onTimer, is loading program " + loadingProgram);
        if (!loadingProgram) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContentType() != 5) {
            KwLog.logInfo(TAG, "onTimer, current not playing fm, type " + playerState.getContentType());
            stop();
            return;
        }

        FMContent fm = ServiceHub.getPlayerControl().getCurrentFm();
        if (fm == null) {
            KwLog.logError(TAG, "onTimer, now playing fm is null");
            stop();
            return;
        }

        loadProgram(fm.getChannelId());
    }

    /**
     * Runs a minute after onFmStart unless a content change, update or resume stopped the timer
     * first. If the player is still BUFFERING, playback is restarted.
     */
    private void onBufferTimer(KwTimer kwTimer) {
        KwLog.logInfo(TAG, "onBufferTimer, is loading program " + loadingProgram);
        if (!loadingProgram) {
            return;
        }
        PlayerState playerState = PlayerStateManager.getInstance().getPlayerState();
        if (playerState.getContentType() != 5) {
            KwLog.logInfo(TAG, "onBufferTimer, current not playing fm, type " + playerState.getContentType());
            stop();
            return;
        }

        FMContent fm = ServiceHub.getPlayerControl().getCurrentFm();
        if (fm == null) {
            KwLog.logError(TAG, "onBufferTimer, now playing fm is null");
            stop();
            return;
        }

        if (playerState.getStatus() == PlayerState.Status.BUFFERING) {
            replayFm();
        }
    }

    /**
     * Restarts playback of the same FM list at the current index.
     */
    private void replayFm() {
        KwLog.logInfo(TAG, "replayFm");
        List<FMContent> fmList = ServiceHub.getPlayerControl().getFmList();
        int playIndex = ServiceHub.getPlayerControl().getCurrentIndex();
        PlayController.getInstance().playFmContent(fmList, playIndex);
    }

    private void startBufferTimer() {
        KwLog.logInfo(TAG, "start buffer timer");
        stopTimer(bufferTimer);
        bufferTimer.start(BUFFER_TIMEOUT);
    }

    private void startProgramTimer(long seconds) {
        stopTimer(programTimer);
        KwLog.logInfo(TAG, "start timer " + formatDuration(seconds));
        // Converts seconds to milliseconds and caps the delay at 24 hours (86,400,000 ms) so the
        // int cast cannot overflow. Example: 1800 s becomes 1,800,000 ms.
        programTimer.start((int) (Math.min(seconds * 1000L, 86400000L)));
    }

    /**
     * Tolerates null timers, as before init or after release. The identity checks only choose the
     * log message.
     */
    private void stopTimer(KwTimer kwTimer) {
        if (kwTimer != null && kwTimer.isRunning()) {
            if (kwTimer == programTimer) {
                KwLog.logInfo(TAG, "stopping load program timer");
            } else if (kwTimer == bufferTimer) {
                KwLog.logInfo(TAG, "stopping buffer timer");
            }
            kwTimer.stop();
        }
    }

    /**
     * On code 0, an empty or null schedule means the callback is not invoked, so no timer is armed
     * and loadingProgram stays set. Any other code invokes the callback with null, which triggers
     * the fallback in applyProgramSchedule.
     */
    private static void handleFmResult(final FmProgramCallback fmProgramCallback, int code, String message, FmSchedule fmSchedule) {
        if (code == 0) {
            if (fmSchedule == null || fmSchedule.getPrograms() == null || fmSchedule.getPrograms().size() == 0) {
                return;
            }
            fmProgramCallback.onProgramsLoaded(fmSchedule);
            return;
        }
        fmProgramCallback.onProgramsLoaded(null);
    }

    private static void requestFmPrograms(final String channelId, final FmProgramCallback fmProgramCallback) {
        FmApi.fetchFmDetail(channelId, (code, message, fmSchedule) -> handleFmResult(fmProgramCallback, code, message, fmSchedule));
    }

    public void fetchPrograms(final String channelId, final FmProgramCallback fmProgramCallback) {
        // Queues the request as a NET job instead of issuing it on the caller's thread.
        KwThreadPool.execute(KwThreadPool.JobType.NET, () -> requestFmPrograms(channelId, fmProgramCallback));
    }

    public void setCurrentChannel(final String channelId, boolean notifyObservers) {

        // The posted callback reads this field when it runs, not the parameter, so it delivers
        // whatever value is current at that moment.
        currentChannelId = channelId;
        if (notifyObservers) {
            EventBus.getInstance().post(EventKeys.FM_PROGRAM_CHANGED, new EventBus.EventCallback<StringListener>() {
                @Override
                public void call() {
                    ob.onStringChanged(currentChannelId);
                }

            });
        }
    }

    public void loadProgram(final String channelId) {
        KwLog.logInfo(TAG, "load program " + channelId);
        // The flag is raised before the fetch so applyProgramSchedule accepts the result. The old
        // countdown is stopped so it cannot fire a second load meanwhile.
        loadingProgram = true;
        stopTimer(programTimer);
        fetchPrograms(channelId, fmSchedule -> applyProgramSchedule(channelId, fmSchedule));
    }

    @Override
    public String getChannelId() {
        return currentChannelId;
    }

    @Override
    public void release() {
        // Listeners are detached before stop so that no player event can restart tracking. The
        // timers are then dropped.
        EventBus.getInstance().detach(EventType.PLAY_CONTROL, playerObserver);
        EventBus.getInstance().detach(EventType.PLAYER, playerListener);
        stop();
        if (programTimer != null) {
            programTimer = null;
        }
        if (bufferTimer != null) {
            bufferTimer = null;
        }
    }

    public void stop() {
        KwLog.logInfo(TAG, "stop load program");
        // Clearing the flag turns pending fetch results and any timer callbacks into no-ops.
        loadingProgram = false;
        stopTimer(programTimer);
        stopTimer(bufferTimer);
    }

    /**
     * Converts "HH:mm" to seconds since midnight and ignores any further fields. Example: "09:30"
     * gives 9*3600 + 30*60 = 34200. Input with no colon gives 0, and non-numeric parts throw
     * NumberFormatException.
     */
    public static long parseProgramTime(String time) {
        String[] split = time.split(":");
        if (split.length >= 2) {
            return (Integer.parseInt(split[0]) * 3600L) + (Integer.parseInt(split[1]) * 60L);
        }
        return 0L;
    }

    /**
     * Seconds since midnight in the device's default time zone. Example: 14:05:09 gives 50400 +
     * 300 + 9 = 50709.
     */
    public static long toSecondOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return (calendar.get(Calendar.HOUR_OF_DAY) * 3600) + (calendar.get(Calendar.MINUTE) * 60) + calendar.get(Calendar.SECOND);
    }

    /**
     * Splits a second count into hours, minutes and seconds with MathUtils.divideLong, subtracting
     * each part's total before the next division.
     */
    public static String formatDuration(long seconds) {
        int hours = (int) MathUtils.divideLong(seconds, 3600L);
        long remainder = seconds - (hours * 3600);
        int minutes = (int) MathUtils.divideLong(remainder, 60L);
        long secs = remainder - (minutes * 60);

        return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits((int) secs);
    }

    /**
     * Pads values below 10 with a leading zero, so 5 becomes "05" and 12 stays "12".
     */
    public static String padTwoDigits(int i) {
        if (i < 10) {
            return "0" + i;
        }
        return "" + i;
    }

    /**
     * Receives null when the request fails and a non-empty schedule on success. It is not called
     * for an empty successful result.
     */
    public interface FmProgramCallback {
        void onProgramsLoaded(FmSchedule fmSchedule);
    }
}
