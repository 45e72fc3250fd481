/*
 * Eagerly created singleton whose isSupported check always returns true.
 */
package app.state;

public class AppState {
    private static AppState instance = new AppState();

    public static AppState getInstance(){
        return instance;
    }

    public static boolean isSupported() {
        return true;
    }
}
