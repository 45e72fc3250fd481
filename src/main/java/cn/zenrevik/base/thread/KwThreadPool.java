package cn.zenrevik.base.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's background threads. Network and immediate jobs each get a thread at once (idle ones are
 * reused); normal jobs share a few threads and wait their turn.
 */
public final class KwThreadPool {

    public enum JobType {
        NET, NORMAL, IMMEDIATELY
    }

    private static final ExecutorService CACHED = Executors.newCachedThreadPool();
    private static final ExecutorService NORMAL = Executors.newFixedThreadPool(4);

    private KwThreadPool() {
    }

    public static Future<?> submit(JobType type, Runnable job) {
        return (type == JobType.NORMAL ? NORMAL : CACHED).submit(job);
    }

    public static void runThread(JobType type, Runnable job) { submit(type, job); }
    public static void runJob(JobType type, Runnable job) { submit(type, job); }
    public static void execute(JobType type, Runnable job) { submit(type, job); }
    public static void execute(Runnable job) { submit(JobType.NORMAL, job); }
    public static void runAsync(Runnable job) { submit(JobType.NORMAL, job); }
}
