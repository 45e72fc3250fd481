package cn.zenrevik.service;

/**
 * Told when a resume request could not resume in place and the content should be played again.
 */
public interface PlayResumeCallback {
    void onResume();
}
