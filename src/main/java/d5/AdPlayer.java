package d5;

import tencententity.AdEntity;

/**
 * Plays the audio of one ad.
 */
public interface AdPlayer<T> {
    /**
     * Starts preparing the ad's audio; it plays once prepared. 0 when started, 1 when it failed.
     */
    int prepare(T entity);

    void stop();

    void release();

    interface OnErrorListener {
        void onError(AdPlayer<AdEntity> player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(AdPlayer<AdEntity> player);
    }

    interface OnPreparedListener {
        void onPrepared(AdPlayer<AdEntity> player);
    }

    interface ProgressListener {
        void onProgress(AdPlayer<AdEntity> player, int current, int total);
    }
}
