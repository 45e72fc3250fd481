/*
 * Keeps service logs that could not be sent as .dat files in one directory, each named by its
 * write time in milliseconds and its content hash. saveLog writes them; getOfflineLogs and
 * hasOfflineLogs see only files that isExpired rejects; deleteLogFile removes one file after a
 * successful send; and trimLogFiles deletes expired files and caps the number of live ones.
 * isExpired is the single rule behind both filters: a file counts as expired if its name is
 * unexpected, its timestamp is in the future, or its age has passed midnight of the seventh day.
 */
package app.log;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.zenrevik.base.log.sevicelevel.bean.OfflineServiceLevelLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog;
import cn.zenrevik.base.util.FileUtils2;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.PathUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

class LogFileManager {
    //忽略过期文件
    private static FileFilter keepFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return !isExpired(file);
        }
    };
    //过滤过期文件
    private static FileFilter expiredFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return isExpired(file);
        }
    };

    /**
     * Returns true if the cap deleted any file, or whenever the expired listing succeeded, even if
     * that listing was empty.
     */
    public static boolean trimLogFiles() {
        File logDir = new File(PathUtils.getDirPath(12));

        boolean isTrim = false;
        File[] trimFiles = logDir.listFiles(keepFilter);
        // Caps live files at 1000. Sorting by name puts smaller timestamps first when they have
        // the same number of digits, so the oldest files go first; 1005 files deletes the first 5.
        // count grows only on a successful delete, so a file that cannot be deleted is skipped and
        // the next one is tried.
        if (trimFiles != null && trimFiles.length > 1000) {
            Arrays.sort(trimFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    if ((file != null) && (file2 != null)) {
                        return file.getName().compareTo(file2.getName());
                    }
                    return 0;
                }
            });

            int count = 0;
            for (File file : trimFiles) {
                if (FileUtils2.deleteFile(file.getAbsolutePath())) {
                    count++;
                    if ((trimFiles.length - count) <= 1000) {
                        break;
                    }
                }
            }
            if (count > 0) {
                isTrim = true;
            }
        }
        // Expired files, including any file whose name does not match the log format, are deleted
        // regardless of the cap.
        File[] expiredFiles = logDir.listFiles(expiredFilter);
        if (null != expiredFiles) {
            for (File file : expiredFiles) {
                FileUtils2.deleteFile(file.getAbsolutePath());
            }
            isTrim = true;
        }
        return isTrim;
    }

    public static boolean deleteLogFile(OfflineServiceLevelLog offlineLog) {
        return FileUtils2.deleteFile(offlineLog.getFilePath());
    }

    /**
     * 获取未过期的离线日志文件
     */
    public static List<OfflineServiceLevelLog> getOfflineLogs() {
        // Returns null both for an unreadable directory and for no live files, so callers check
        // for null rather than for an empty list.
        List<File> files = listLogFiles();
        if (files == null) {
            return null;
        }
        List<OfflineServiceLevelLog> offlineLogs = new ArrayList<>();
        for (File file : files) {
            offlineLogs.add(new OfflineServiceLevelLog(file.getAbsolutePath()));
        }
        if (offlineLogs.size() > 0) {
            return offlineLogs;
        }
        return null;
    }

    @Nullable
    private static List<File> listLogFiles() {
        File logDir = new File(PathUtils.getDirPath(12));
        File[] files = logDir.listFiles(keepFilter);
        if (files == null) {
            return null;
        }
        return Arrays.asList(files);
    }

    public static boolean hasOfflineLogs() {
        File logDir = new File(PathUtils.getDirPath(12));
        File[] files = logDir.listFiles(keepFilter);
        if (files == null) {
            return false;
        }
        if (files.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Anything that is not a regular file, does not end in .dat, lacks an underscore, or has a
     * non-digit prefix is treated as expired.
     */
    private static boolean isExpired(File file) {
        //文件格式：时间戳_内容哈希.dat
        if ((file != null) && file.isFile()) {
            String name = file.getName();
            if (name.endsWith(".dat") && name.contains("_")) {
                String timeStr = name.replace(".dat", "").split("_")[0];
                if (TextUtils.isDigitsOnly(timeStr)) {
                    long timestamp = StringUtils.parseLong(timeStr);
                    long now_timestamp = System.currentTimeMillis();
                    Date now = new Date(now_timestamp);
                    // Adds seven days (604800000 ms, within int range) and truncates to midnight
                    // of that day in the default time zone. A file written on day D at 15:00
                    // therefore expires at the midnight that starts day D+7, after 6 days and 9
                    // hours. A timestamp later than now also counts as expired.
                    Date after7Day = new Date(timestamp + (7 * 24 * 3600 * 1000));
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(after7Day);
                    GregorianCalendar gc = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    return now.after(gc.getTime()) || (now_timestamp < timestamp);
                }
            }
        }
        return true;
    }

    public static void saveLog(ServiceLevelLog obj) {
        // The name matches what isExpired parses: the millisecond timestamp comes before the first
        // underscore, so a negative hash such as _-42 does not affect it. The content is stored
        // without HEAD and TAIL, which LogSender adds when it sends the file.
        String fullName =
                PathUtils.getDirPath(12) + System.currentTimeMillis() + "_" + obj.getContent().hashCode() + ".dat";
        BufferedOutputStream outputStream = null;
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(fullName));
            // Writes with the default charset. Any failure is swallowed, and the caller gets no
            // result.
            outputStream.write(obj.getContent().getBytes());
        } catch (Exception ex) {
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
