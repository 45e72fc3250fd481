package app.delegate;

import android.app.Application;

/**
 * Holds how the application runs: the Android Application, whether everything runs in one
 * process, and whether this is the main process.
 */
public class AppDelegate {
    private final Application application;
    private boolean useSingleProcess;
    private boolean mainProcess;

    public AppDelegate(Application application) {
        this.application = application;
    }

    public void setUseSingleProcess(boolean useSingleProcess) {
        this.useSingleProcess = useSingleProcess;
    }

    public void setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }
}
