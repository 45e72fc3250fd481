package process;

import android.os.Process;

/** The process this code runs in: its priority is the scheduling priority of its main thread. */
public class ProcessInfo {
    public static final ProcessInfo current = new ProcessInfo(Process.myPid());

    private final int pid;

    public ProcessInfo(int pid) {
        this.pid = pid;
    }

    public int getPriority() {
        return Process.getThreadPriority(pid);
    }
}
