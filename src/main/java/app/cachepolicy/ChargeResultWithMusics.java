package app.cachepolicy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.CryptoUtils;
import cn.zenrevik.base.util.PathUtils;

/**
 * The data cache behind CacheManager: one folder a table (QUKU_CACHE, ARTISTPIC_CACHE...) in the
 * app's cache folder, one file an entry, holding when it was written, for how many seconds it
 * stays fresh (maxAge) and the table's version, then the data. The callers' member names stand
 * for: hasKey = the entry is missing or out of date, putPair = delete one entry, getTimestamp =
 * the bytes a table takes, registerCallback = empty a table, then hand its folder to the callback.
 */
class ChargeResultWithMusics {

    private static final String TAG = "CacheStore";

    private File tableDir(String table) {
        return new File(PathUtils.getDir(3), table);
    }

    private File entry(String table, String key) {
        return new File(tableDir(table), CryptoUtils.hash(key == null ? "" : key));
    }

    void putBytes(String table, int maxAge, int version, String key, byte[] value) {
        File file = entry(table, key);
        file.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeLong(System.currentTimeMillis());
            out.writeInt(maxAge);
            out.writeInt(version);
            out.write(value);
        } catch (IOException e) {
            KwLog.logError(TAG, "write " + table + " failed: " + e.getMessage());
            file.delete();
        }
    }

    void putText(String table, int maxAge, int version, String key, String value) {
        putBytes(table, maxAge, version, key, value.getBytes(StandardCharsets.UTF_8));
    }

    /** The entry's data, or null when there is none. */
    byte[] getBytes(String table, String key) {
        File file = entry(table, key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readLong();
            in.readInt();
            in.readInt();
            byte[] data = new byte[(int) file.length() - 16];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    String getText(String table, String key) {
        byte[] data = getBytes(table, key);
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    String getString(String table, String key) {
        return getText(table, key);
    }

    /** True when the entry is missing or older than its maxAge. */
    boolean hasKey(String table, String key) {
        File file = entry(table, key);
        if (!file.isFile()) {
            return true;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long written = in.readLong();
            int maxAge = in.readInt();
            return System.currentTimeMillis() - written > maxAge * 1000L;
        } catch (IOException e) {
            return true;
        }
    }

    void putPair(String table, String key) {
        entry(table, key).delete();
    }

    void remove(String table) {
        File[] files = tableDir(table).listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    void registerCallback(String table, CacheManager.Callback callback) {
        remove(table);
        if (callback != null) {
            callback.onResult(tableDir(table).getAbsolutePath());
        }
    }

    void clear() {
        File[] tables = new File(PathUtils.getDir(3)).listFiles();
        if (tables != null) {
            for (File t : tables) {
                if (t.isDirectory()) {
                    remove(t.getName());
                }
            }
        }
    }

    long getTimestamp(String table) {
        long size = 0;
        File[] files = tableDir(table).listFiles();
        if (files != null) {
            for (File f : files) {
                size += f.length();
            }
        }
        return size;
    }
}
