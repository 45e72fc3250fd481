/*
 * Finds the device's storage locations and tracks whether external storage is mounted. Volume
 * paths and each volume's state come from StorageManager methods looked up by reflection; when no
 * volumes are reported, the subdirectories of the storage root are used instead. getStorageDirs
 * caches its list in static state until scanned is cleared. Mount state is kept in two volatile
 * flags fed by a broadcast receiver, which isSdCardAvailable registers on its first call. The
 * receiver posts each change to COMBINED_PLAYER listeners.
 */
package cn.zenrevik.base.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import event.EventType;
import message.MessageManager;
import listener.CombinedPlayerListener;

public class StorageUtils {
    /**
     * getStorageDirs reuses its cached list only while this is true, so setting it to false forces
     * the next call to rescan.
     */
    public static boolean scanned = false;
    private static boolean receiverRegistered = false;
    /**
     * Written by the mount receiver and read by other callers, hence volatile; mediaMounted
     * follows the last broadcast, while sdCardAvailable follows the last Environment check.
     */
    private static volatile boolean mediaMounted = false;
    private static volatile boolean sdCardAvailable = false;
    private static List<File> storageDirs;

    static boolean isMediaMounted() {
        return mediaMounted;
    }

    /**
     * If the state query throws, the field keeps its previous value and that stale value is
     * returned.
     */
    private static boolean checkSdCardState() {
        try {
            if ("mounted".equals(Environment.getExternalStorageState())) {
                sdCardAvailable = true;
            } else {
                sdCardAvailable = false;
            }
        } catch (Exception e) {
            KwLog.logError("SDCardUtils", "checkAvailable exception " + e.getMessage());
        }
        return sdCardAvailable;
    }

    /**
     * context must be non-null, since getSystemService runs outside the try; a null mountPoint or
     * any reflection failure yields false.
     */
    protected static boolean isVolumeMounted(Context context, String mountPoint) {
        if (mountPoint == null) {
            return false;
        }
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method getVolumeState = storageManager.getClass().getMethod("getVolumeState", String.class);
            String state = (String) getVolumeState.invoke(storageManager, mountPoint);
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        return false;
    }

    public static List<SdCardInfo> getStorageVolumes(Context context) {
        List<SdCardInfo> storageVolumes = new LinkedList<SdCardInfo>();
        String[] volumes = null;
        try {
            StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // 反射调用方法获取所有存储
            Method getVolumePaths = storageManager.getClass().getMethod("getVolumePaths");
            volumes = (String[]) getVolumePaths.invoke(storageManager);
        } catch (Exception e) {
            e.printStackTrace();
            // ignore
        }
        // A failed reflective lookup leaves volumes null, so the result is an empty list rather
        // than an exception.
        if (volumes != null && volumes.length > 0) {
            for (int i = 0; i < volumes.length; i++) {
                String path = volumes[i];
                SdCardInfo sdCard = new SdCardInfo();
                // The label is the text after the last slash, so "/storage/emulated/0" gives "0"
                // and a path ending in a slash gives an empty label.
                sdCard.setLabel(path.substring(path.lastIndexOf("/") + 1));
                sdCard.setMountPoint(path);
                sdCard.setMounted(isVolumeMounted(context, path));
                storageVolumes.add(sdCard);
            }
        }
        return storageVolumes;
    }

    public static File getStorageRoot() {
        File file = new File("/storage");
        // Falls back to /mnt without checking that it exists.
        if (!file.exists()) {
            file = new File("/mnt");
        }
        return file;
    }

    public static List<File> getStorageDirs() {
        if (storageDirs != null && scanned) {
            return storageDirs;
        }
        // scanned is set before the scan, so later calls hit the cache once storageDirs is
        // assigned.
        scanned = true;
        File file = getStorageRoot();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            List<SdCardInfo> volumes = getStorageVolumes(App.getApplication());
            if (volumes != null && volumes.size() >= 1) {
                storageDirs = new ArrayList<File>();
                for (SdCardInfo info : volumes) {
                    File f = new File(info.getMountPoint());
                    storageDirs.add(f);
                }
            } else {
                storageDirs = FileUtils2.listDirs(file.getAbsolutePath());
            }
        } else {
            storageDirs = FileUtils2.listDirs(file.getAbsolutePath());
        }
        ArrayList<File> customPaths = new ArrayList<File>();
        customPaths.add(new File("/mnt/media_rw/udisk"));
        customPaths.add(new File("/mnt/udisk"));
        customPaths.add(new File("/mnt/udisk2"));
        customPaths.add(new File("/storage/emulated/sdcard"));
        for (File f : customPaths) {
            // contains relies on File.equals, which compares path strings, so a fixed path is
            // skipped only when an identical path is already listed.
            if (f.exists() && !storageDirs.contains(f)) {
                storageDirs.add(f);
            }
        }
        return storageDirs;
    }

    public static void registerMountReceiver() {
        // Set first so isSdCardAvailable never registers twice; the initial check seeds
        // sdCardAvailable before any broadcast arrives.
        receiverRegistered = true;
        checkSdCardState();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        // Media broadcasts carry a file URI, so without this scheme the filter would match none of
        // them.
        intentFilter.addDataScheme("file");
        App.getApplication().registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                // Only a mount broadcast sets this true; an unmount sets it false.
                mediaMounted = Intent.ACTION_MEDIA_MOUNTED.equals(action);
                // COMBINED_PLAYER listeners receive the new state through onSdCardMountChanged.
                MessageManager.getInstance().post(EventType.COMBINED_PLAYER, new MessageManager.EventCallback<CombinedPlayerListener>() {

                    @Override
                    public void call() {
                        ob.onSdCardMountChanged(isMediaMounted());
                    }
                });
                if (Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
                    // Re-reads Environment so sdCardAvailable agrees with the broadcast,
                    // separately from mediaMounted.
                    checkSdCardState();
                }
            }
        }, intentFilter);
    }

    public static boolean isSdCardAvailable() {
        // The first call registers the receiver, which also checks the state; later calls check it
        // directly.
        if (!receiverRegistered) {
            registerMountReceiver();
        } else {
            checkSdCardState();
        }
        LogHelper.info("ma501", "sdcard state: avaliable==" + sdCardAvailable);
        return sdCardAvailable;
    }
}
