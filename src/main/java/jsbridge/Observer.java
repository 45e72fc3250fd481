package jsbridge;

/**
 * Hears a request to call a script function of the open page with its parameter.
 */
public interface Observer {
    void onCallJavascript(String scriptName, String params);
}
