package cn.zenrevik.base.natives;

import cn.zenrevik.base.util.NativeLibraryLoader;

/**
 * Reads and writes the tags (title, artist, album) of a song file through the app's native tag
 * library (kwinfodecode). Use it only when {@link #isLoad()}: without the library it can't open a
 * file.
 */
public class MediaFormat {

    private static volatile Boolean loaded;

    private long handle;

    /** Whether the native library is there (loaded on the first call). */
    public static synchronized boolean isLoad() {
        if (loaded == null) {
            loaded = NativeLibraryLoader.loadLibrary("kwinfodecode");
        }
        return loaded;
    }

    public boolean open(String path) {
        handle = nativeOpen(path);
        return handle != 0;
    }

    public String title() { return nativeGet(handle, 0); }
    public String artist() { return nativeGet(handle, 1); }
    public String album() { return nativeGet(handle, 2); }

    public void setTitle(String value) { nativeSet(handle, 0, value); }
    public void setArtist(String value) { nativeSet(handle, 1, value); }
    public void setAlbum(String value) { nativeSet(handle, 2, value); }

    /** Writes the changed tags into the file. */
    public boolean save() {
        return nativeSave(handle);
    }

    public void close() {
        if (handle != 0) {
            nativeClose(handle);
            handle = 0;
        }
    }

    private static native long nativeOpen(String path);

    private static native String nativeGet(long handle, int field);

    private static native void nativeSet(long handle, int field, String value);

    private static native boolean nativeSave(long handle);

    private static native void nativeClose(long handle);
}
