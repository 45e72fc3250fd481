package sdk.login;

/**
 * Told when the connection to the bound service comes up or goes down.
 */
public interface ConnectionCallback {
    void onConnectionChanged(boolean connected);
}
