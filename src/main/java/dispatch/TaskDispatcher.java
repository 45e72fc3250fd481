package dispatch;

import android.os.Handler;

import event.EventBus;

/** Runs tasks through the {@link EventBus}: on the main thread, or on a given handler's thread. */
public final class TaskDispatcher {

    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public abstract static class TaskCallback extends EventBus.TaskCallback {
    }

    public void post(TaskCallback task) {
        EventBus.getInstance().post(task);
    }

    public void post(Handler handler, TaskCallback task) {
        EventBus.getInstance().runOn(handler, task);
    }

    public void postDelayed(int delayMs, TaskCallback task) {
        EventBus.getInstance().postDelayed(delayMs, task);
    }
}
