package jsobservers;

import org.json.JSONObject;

/**
 * Observer of the events that the web pages' JavaScript bridge and the pay pages send
 * (registered on the EventBus under JS_INTERFACE, JSON_EVENT and PLAY_CALLBACK).
 */
public interface PlaceholderCallback {
    void onMessage(String message);

    void onNotify(String first, String second);

    void onJsonReceived(JSONObject jsonObject, boolean flag);

    void onFinish();

    void onWarning(String code);

    void onCancel();

    void onUpdate(String status);

    void onStatus(String status);

    void onProgress(long progress, int min, int max, int value);
}
