/*
 * Sends one service log to the common URL as a synchronous POST with a 3000 ms timeout and reports
 * whether the server answered OK. A live log is wrapped in ServiceLevelLog.HEAD and TAIL, passed
 * through BytesEncoder and posted. An offline log is first read from the file LogFileManager
 * saved, then wrapped, encoded and posted the same way. Callers use the returned boolean to decide
 * whether to save a live log or delete an offline file.
 */
package app.log;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.bean.OfflineServiceLevelLog;
import cn.zenrevik.base.log.sevicelevel.bean.ServiceLevelLog;
import cn.zenrevik.base.util.UrlManagerUtils;
import cn.zenrevik.base.util.FileUtils2;

import crypto.BytesEncoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.Charset;

class LogSender {

    /**
     * Offline logs are also ServiceLevelLog instances, so they must be checked first to be read
     * from their file.
     */
    public static boolean sendLog(ServiceLevelLog baseLog) {
        if (baseLog instanceof OfflineServiceLevelLog) {
            return sendOfflineLog((OfflineServiceLevelLog) baseLog);
        } else {
            String content = ServiceLevelLog.HEAD + baseLog.getContent() + ServiceLevelLog.TAIL;
            KwLog.logDebug("ServiceLogSender", "logContent: " + content);
            content = BytesEncoder.encode(content, "utf-8", null);
            return postLog(content);
        }
    }

    /**
     * Tries UTF-8 first, then the default charset. Returns false only if both conversions fail or
     * the post is not OK. Runs on the caller's thread and blocks until the reply arrives or the
     * timeout expires.
     */
    private static boolean postLog(String content) {
        HttpClient client = new HttpClient();
        client.setTimeout(3000L);
        HttpResult result;
        String url = UrlManagerUtils.getCommonUrl();
        byte[] buf = null;
        try {
            buf = content.getBytes("utf-8");
        } catch (Exception e) {

        }
        if (buf == null) {
            try {
                buf = content.getBytes();
            } catch (Exception e) {

            }

        }

        if (buf != null) {
            result = client.postSync(url, buf);
            KwLog.logInfo("ServiceLogSender", "log result: " + result.isOk() + " "
                    + result.message);
            return result.isOk();
        } else {
            KwLog.logError("ServiceLogSender", "buffer is null");
            return false;
        }
    }

    /**
     * Any failure to find or open the file returns false, so the caller keeps the file for a later
     * attempt.
     */
    private static boolean sendOfflineLog(OfflineServiceLevelLog offlineLog) {
        String fileName = offlineLog.getFilePath();
        File file = null;
        try {
            file = FileUtils2.getFile(fileName);
        } catch (Exception e1) {
            KwLog.logError("ServiceLogSender", "sendOffLine log file exception1 "
                    + fileName);
        }

        if (file == null) {
            KwLog.logError("ServiceLogSender", "sendOffLine log file exception2 "
                    + fileName);
            return false;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
        } catch (Exception e) {
            KwLog.logError("ServiceLogSender", "sendOffLine log file exception "
                    + fileName);
        }

        if (fis == null) {
            KwLog.logError("ServiceLogSender", "sendOffLine log file fis exception "
                    + fileName);
            return false;
        }
        // 读取离线日志文件内容
        String result = "";
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int bytesRead;
            // A read error stops reading but keeps what was already read, so part of a file can
            // still be sent.
            while ((bytesRead = fis.read(buf)) != -1) {
                sb.write(buf, 0, bytesRead);
            }
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception ee) {
            }
        }
        result = new String(sb.toByteArray(), Charset.forName("utf-8"));
        // An empty file returns false, so it is not deleted after sending and stays until
        // isExpired or the trim removes it.
        if (result.length() <= 0) {
            return false;
        }
        String content = ServiceLevelLog.HEAD + result + ServiceLevelLog.TAIL;
        HttpClient client = new HttpClient();
        client.setTimeout(3000L);
        HttpResult rlt = null;
        String url = UrlManagerUtils.getCommonUrl();
        KwLog.logInfo("ServiceLogSender", "sendOffLine content: "
                + content);
        content = BytesEncoder.encode(content, "utf-8", null);
        KwLog.logInfo("ServiceLogSender", "sendOffLine logContent: " + content);

        // Converts with the default charset, whereas postLog prefers UTF-8.
        rlt = client.postSync(url, content.getBytes());

        if (rlt != null) {
            return rlt.isOk();
        }

        return false;
    }
}
