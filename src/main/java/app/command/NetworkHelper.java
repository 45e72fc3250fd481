package app.command;

/**
 * Network hooks of the shell; the media session hands its start intents on to it. None by default.
 */
public interface NetworkHelper extends IntentHandler {
    @Override
    default void onIntent(android.content.Intent intent, int requestCode, int resultCode) {
    }

    static NetworkHelper getInstance() {
        return Holder.INSTANCE;
    }

    final class Holder {
        static final NetworkHelper INSTANCE = new NetworkHelper() {
        };
    }
}
