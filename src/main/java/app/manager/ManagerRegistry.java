/*
 * Creates each service on its first request, initializes it, and records it in a shared list so
 * that releaseAll can release every recorded service together. Each getter checks its own static
 * field, builds the implementation once, and passes it to register. Several getters return the
 * object under a different interface type than the field's type.
 */
package app.manager;

import app.fm.program.FmProgramController;
import app.fm.program.FmProgramManager;
import app.holiday.SearchService;
import app.holiday.SkinProvider;

import cn.zenrevik.mod.lyric.LyricsLoader;
import cn.zenrevik.mod.lyric.LyricsMgrImpl;

import storage.StorageService;
import storage.StorageServiceImpl;

import network.NetworkService;
import network.NetworkServiceImpl;

import image.ImageService;
import image.ImageServiceImpl;

import user.UserService;
import user.UserServiceImpl;

import feature.BaseUserFeature;

import java.util.LinkedList;

/**
 * Lazily creates the managers and keeps them so they can be released together.
 */
public final class ManagerRegistry {
    
    private static LinkedList<BaseUserFeature> releasables = new LinkedList<>();
    
    /**
     * init runs before the service is recorded. Once releaseAll has set the list to null, services
     * created later are still initialized but no longer recorded for release.
     */
    private static void register(BaseUserFeature service) {
        service.init();
        if (releasables != null) {
            releasables.add(service);
        }
    }
    
    private static UserService userService;
    public static UserService getUserService() {
        if (userService == null)
            register(userService = new UserServiceImpl());
        return userService;
    }
    
    private static NetworkService networkService;
    public static NetworkService getNetworkService() {
        if (networkService == null)
            register(networkService = new NetworkServiceImpl());
        return networkService;
    }
    
    private static FmProgramManager musicService;
    public static FmProgramController getMusicService() {
        if (musicService == null)
            register(musicService = new FmProgramManager());
        return musicService;
    }
    
    private static SearchService searchService;
    public static SkinProvider getSearchService() {
        if (searchService == null)
            register(searchService = new SearchService());
        return searchService;
    }
    
    private static ImageService imageService;
    public static ImageService getImageService() {
        if (imageService == null)
            register(imageService = new ImageServiceImpl());
        return imageService;
    }
    
    private static StorageService storageService = null;
    private static LyricsLoader lyricService = null;
    
    public static LyricsLoader getLyricService() {
        if (lyricService == null) {
            lyricService = new LyricsMgrImpl();
            register(lyricService);
        }
        return lyricService;
    }
    
    public static StorageService getStorageService() {
        if (storageService == null) {
            storageService = new StorageServiceImpl();
            register(storageService);
        }
        return storageService;
    }
    
    /**
     * Releases in creation order, and catches each release so that one failure does not stop the
     * rest. The list is then cleared and set to null, so a second call returns at once. The
     * service fields keep their objects, so getters called afterwards return the released
     * instances rather than new ones.
     */
    public static void releaseAll() {
        if (releasables == null) {
            return;
        }
        for (BaseUserFeature ai : releasables) {
            try {
                ai.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        releasables.clear();
        releasables = null;
    }
}
