package cn.zenrevik.service;

import threading.ThreadMessageHandler;

/**
 * Holds the two worker threads of the play service: one for playing, one for downloads. init
 * creates them once.
 */
public final class HomeRecommendView {
    public static final HomeRecommendView instance = new HomeRecommendView();

    private ThreadMessageHandler playHandler;
    private ThreadMessageHandler downloadHandler;

    private HomeRecommendView() {
    }

    public synchronized void init() {
        if (playHandler == null) {
            playHandler = new ThreadMessageHandler("PlayThread");
        }
        if (downloadHandler == null) {
            downloadHandler = new ThreadMessageHandler("DownloadThread");
        }
    }

    public ThreadMessageHandler getPlayHandler() {
        init();
        return playHandler;
    }

    public ThreadMessageHandler getDownloadHandler() {
        init();
        return downloadHandler;
    }
}
