/*
 * Runs repeating timers through one Android Handler per thread. schedule puts a timer into the
 * calling thread's dispatcher, which posts itself a tick message every 50 ms, counts each entry
 * down and calls the timer's tick; tick notifies the listener and may auto-stop after a repeat
 * count. Stopping only nulls the entry's timer, and the next tick pass drops the entry. A static
 * synchronized map shared by all threads records each timer's last firing time. With no timers
 * left, the dispatcher keeps ticking for 200 idle rounds and then removes its thread-local
 * instance.
 */
package cn.zenrevik.base.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.log.KwLog;

public final class KwTimer
{
    public static interface TimerListener
    {
        public void onTimerTick(KwTimer timer);
    }

    private static class TimerDispatcher extends Handler
    {
        private static ThreadLocal<TimerDispatcher> instances = new ThreadLocal<TimerDispatcher>();

        private static class TimerEntry
        {
            public int intervalMs;

            public int remainingMs;

            public KwTimer timer;
        }

        private static final int MSG_TICK = 1001;

        private static final int TICK_INTERVAL = 50;

        /**
         * Half a tick: an entry with at most 25 ms left fires now rather than waiting another 50
         * ms tick.
         */
        private static final int EPS = (TICK_INTERVAL / 2);

        /**
         * True while the tick loop is live, so addTimer posts the first message only once; later
         * timers join the loop that handleMessage keeps reposting.
         */
        private boolean scheduled;

        /**
         * Counts entries in the list; it drops only when tickAll removes an entry whose timer was
         * nulled, so a stopped timer is counted until the next pass.
         */
        private int timerCount;

        private ArrayList<TimerEntry> entries = new ArrayList<TimerEntry>();

        /**
         * Consecutive ticks with no timers; addTimer resets it to 0.
         */
        private int idleTicks;

        /**
         * 200 idle ticks at 50 ms keep an empty dispatcher alive for about 10 seconds.
         */
        private static final int MAX_IDLE_COUNT = 200;

        /**
         * Last firing time per timer, from SystemClock.elapsedRealtime, shared by every thread's
         * dispatcher; removeTimer deletes the timer's key.
         */
        private static final Map<KwTimer, Long> mTimerSet = Collections.synchronizedMap(new HashMap<KwTimer, Long>());

        /**
         * The no-argument Handler constructor binds to the current thread's Looper, so the first
         * schedule on a thread without a Looper throws.
         */
        private TimerDispatcher()
        {
        }

        private void addTimer(KwTimer timer)
        {
            timer.running = true;
            TimerEntry entry = new TimerEntry();
            entry.timer = timer;
            entry.intervalMs = timer.interval;
            entry.remainingMs = timer.interval;
            entries.add(entry);
            ++timerCount;
            idleTicks = 0;
            KwLog.logInfo("KwTimer", "add timer,total:" + timerCount);

            // schedule timer message
            if (!scheduled)
            {
                scheduled = true;
                sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
            }
        }

        private void tickAll()
        {
            // copy array and iterate
            ArrayList<TimerEntry> copy = new ArrayList<TimerEntry>(entries);
            // Iterating a copy lets listeners stop timers during tick and lets this loop remove
            // entries without a ConcurrentModificationException.
            for (TimerEntry entry : copy)
            {
                entry.remainingMs -= TICK_INTERVAL;

                // An entry is skipped only while more than 25 ms remain and less than one interval
                // has passed since its recorded firing. For example, with interval 200 after a
                // firing, it counts 150, 100 and 50, then fires at 0; if ticks run late and a full
                // interval of wall time has passed, it fires early.
                long currentTime = SystemClock.elapsedRealtime();
                long lastTime = 0;
                if (mTimerSet.containsKey(entry.timer))
                {
                    try
                    {
                        // If another thread removes the key after containsKey, get returns null
                        // and unboxing throws, so the catch falls back to 0.
                        lastTime = mTimerSet.get(entry.timer);
                    }
                    catch (Exception e)
                    {
                        lastTime = 0;
                    }
                }
                // skip timer if still some time to fire
                if (entry.remainingMs > EPS
                        && (currentTime - lastTime < entry.intervalMs
                        && currentTime - lastTime > 0))
                {
                    continue;
                }

                // reset timer interval
                KwTimer timer = entry.timer;
                // A null timer means removeTimer ran; the entry is dropped here and only here is
                // timerCount lowered.
                if (timer != null)
                {
                    entry.remainingMs = entry.intervalMs;
                }
                else
                {
                    // remove entry
                    entries.remove(entry);
                    --timerCount;
                    continue;
                }

                // tick timer
                mTimerSet.remove(timer);
                // The firing time is stored before tick, so a listener that stops the timer has
                // the key removed afterwards rather than re-added.
                mTimerSet.put(entry.timer, SystemClock.elapsedRealtime());
                entry.timer.tick();
            }
        }

        /**
         * Lazily creates one dispatcher per calling thread; once an idle shutdown removes it, the
         * next call on that thread creates a fresh one.
         */
        private static TimerDispatcher getInstance()
        {
            TimerDispatcher instance = instances.get();
            if (instance == null)
            {
                instance = new TimerDispatcher();
                instances.set(instance);
            }
            return instance;
        }

        private void removeTimer(KwTimer timer)
        {
            KwLog.logInfo("KwTimer", "remove timer,total:" + (timerCount - 1));
            timer.running = false;
            ArrayList<TimerEntry> copy = new ArrayList<TimerEntry>(entries);
            for (TimerEntry entry : copy)
            {
                if (entry.timer == timer)
                {
                    mTimerSet.remove(timer);
                    // Only nulls the entry, because this can run inside tickAll via tick; running
                    // is false at once, but the entry leaves the list on the next pass.
                    entry.timer = null;
                    break;
                }
            }
        }

        public static void schedule(KwTimer timer)
        {
            TimerDispatcher instance = getInstance();
            instance.addTimer(timer);
        }

        public static void unschedule(KwTimer timer)
        {
            TimerDispatcher instance = getInstance();
            instance.removeTimer(timer);
        }

        @Override
        public void handleMessage(Message msg)
                {
                    if (msg.what == MSG_TICK)
                    {
                        tickAll();

                        // send message if still has timer remained
                        if (timerCount > 0)
                        {
                            sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                        }
                        else
                        {
                            // clear ThreadLocal timer when idle
                            if (idleTicks < MAX_IDLE_COUNT)
                            {
                                sendEmptyMessageDelayed(MSG_TICK, TICK_INTERVAL);
                                ++idleTicks;
                            }
                            else
                            {
                                // No message is posted after this, so the loop ends; a later
                                // schedule on this thread gets a new dispatcher from getInstance.
                                scheduled = false;
                                entries.clear();
                                instances.remove();
                                KwLog.logInfo("KwTimer", "KwTimer threadLocal removed");
                            }
                        }
                    }
                }
    }

    private TimerListener listener;

    private boolean running;

    private int interval;

    private long startTime;

    /**
     * Ticks left before auto-stop; -1 or 0 repeats forever, since tick counts down only positive
     * values.
     */
    private int remaining = -1;

    private int tickCount;

    /**
     * Creates a new Timer with the given listener
     */
    public KwTimer(TimerListener callback)
    {
        listener = callback;
        Thread.currentThread().getId();
    }

    private void tick()
    {
        // startRepeat(1000, 3) sets 3; ticks take it to 2, 1 and 0, and the third tick unschedules
        // the timer yet still reaches the listener below.
        if (remaining > 0 && --remaining == 0)
        {
            // last tick in a sequence, auto-stop
            KwLog.logInfo("KwTimer", "auto stop");
            TimerDispatcher.unschedule(this);
        }

        ++tickCount;
        if (listener != null)
        {
            listener.onTimerTick(this);
        }
    }

    /**
     * Get elapsed time in msec (since the timer was last started)
     */
    public long getElapsedTime()
    {
        // Measured from the last startRepeat; startTime is 0 until the timer has been started.
        return SystemClock.elapsedRealtime() - startTime;
    }

    public boolean isRunning()
    {
        return running;
    }

    public void setListener(TimerListener listener)
    {
        this.listener = listener;
    }

    public void start(int duration)
    {
        startRepeat(duration, -1);
    }

    public void startRepeat(int duration, int repeat)
    {
        // A running timer ignores new starts and keeps its interval and count; stop it first to
        // change them.
        if (running)
        {
            return;
        }

        interval = duration;
        startTime = SystemClock.elapsedRealtime();
        remaining = repeat;
        tickCount = 0;

        TimerDispatcher.schedule(this);

        KwLog.logInfo("KwTimer", "start");
    }

    public void startSafe(int duration, boolean isReLease)
    {
        // When isReLease is false, exceptions from starting, such as creating the Handler on a
        // thread without a Looper, are logged and swallowed; when true they propagate to the
        // caller.
        if (!isReLease)
        {
            try
            {
                startRepeat(duration, -1);
            }
            catch (Exception e)
            {
                KwLog.logWarn("KwTimer",
                        "start fail message:" + e.getMessage());
            }
        }
        else
        {
            startRepeat(duration, -1);
        }
    }

    public void stop()
    {
        // Stopping a timer that is not running does nothing.
        if (!running)
        {
            return;
        }

        KwLog.logInfo("KwTimer", "stop");
        TimerDispatcher.unschedule(this);
    }
}
