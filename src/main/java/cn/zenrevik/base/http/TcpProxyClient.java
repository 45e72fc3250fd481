/*
 * Sends one request through a line-based TCP proxy and reads back its reply. syncHttp opens a
 * socket to port 80 of the address that PreferenceHelper returns for "kwtcp_proxy_server" (with a
 * built-in fallback). It writes newline-separated header fields, and for POST a length line and
 * the body. It then parses a status line beginning with "ok" and may read a body whose length that
 * line gives. Failures it catches end in a null return rather than a thrown exception, and success
 * yields a ProxyResponse with timing figures. The shared instance holds no fields, so concurrent
 * calls share no state through it.
 */
package cn.zenrevik.base.http;

import android.os.SystemClock;

import cn.zenrevik.base.log.AppLog;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.StringUtils;

import prefs.PreferenceHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class TcpProxyClient {
    private static final String TAG = "KWTCPProxy";
    private static TcpProxyClient instance = new TcpProxyClient();

    /**
     * Result of a proxied call. syncHttp only ever builds it with success true, because failures
     * return null instead. elapsed is the total time for a reply without a body, but for a reply
     * with a body it is the time until the first body chunk arrived; bodyTime then holds the rest
     * of the time spent reading.
     */
    public static class ProxyResponse {
        public byte[] body;
        public long elapsed = 0;
        public long bodyTime = 0;
        public boolean success;

        public ProxyResponse(boolean success, byte[] body, long elapsed) {
            this.success = success;
            this.body = body;
            this.elapsed = elapsed;
        }

        public void setBodyTime(long bodyTime) {
            this.bodyTime = bodyTime;
        }
    }

    public static TcpProxyClient getInstance() {
        return instance;
    }

    /**
     * 同步代理访问
     */
    public ProxyResponse syncHttp(String url, byte[] sendBody) {
        // elapsedRealtime is monotonic, so the timings are not thrown off by wall-clock changes.
        long start = SystemClock.elapsedRealtime();
        AppLog.logInfo(TAG, "syncHTTP" + url);
        Socket s = null;
        OutputStream outs = null;
        InputStream ins = null;
        try {
            // 新建Socket RURL的IP和端口
            s = new Socket(PreferenceHelper.getString("", "kwtcp_proxy_server", "203.0.113.10"), 80);
            // Read timeout of 10 seconds: each blocking read below throws after 10 s of silence
            // instead of hanging, and the catch blocks then turn that into a null result.
            s.setSoTimeout(10 * 1000);
        } catch (Exception e) {
            KwLog.logError(TAG, " m:syncHTTP Creat Socket Exception：" + e.getMessage());
            IoUtils.closeQuietly(s);
            IoUtils.closeQuietly(outs);
            IoUtils.closeQuietly(ins);
            return null;
        }
        try {
            ins = s.getInputStream();
            outs = s.getOutputStream();
        } catch (Exception e) {
            KwLog.logError(TAG, " m:syncHTTP Creat IO Stream Exception：" + e.getMessage());
            IoUtils.closeQuietly(s);
            IoUtils.closeQuietly(outs);
            IoUtils.closeQuietly(ins);
            return null;
        }

        try {
            // The header is a fixed prefix plus P when a body is sent or G when not, then apkName,
            // the device key and the URL, each ending in '\n'. For POST the decimal body length,
            // '\n', the raw bytes and a final '\n' follow; for example, a 5-byte body adds "5\n",
            // the 5 bytes and "\n". getBytes uses the platform default charset.
            byte[] POST = "P".getBytes();
            byte[] GET = "G".getBytes();
            byte[] N = "\n".getBytes();
            outs.write("pro".getBytes());
            if (sendBody != null) {
                outs.write(POST);
            } else {
                outs.write(GET);
            }

            outs.write(N);
            outs.write(DeviceUtils.apkName.getBytes());
            outs.write(N);
            outs.write(DeviceUtils.getDeviceKey().getBytes());
            outs.write(N);
            outs.write(url.getBytes());
            outs.write(N);
            if (sendBody != null) {
                outs.write(String.valueOf(sendBody.length).getBytes());
                outs.write(N);
                outs.write(sendBody);
                outs.write(N);
            }
            // Flush so the whole request reaches the socket before this thread blocks waiting for
            // the reply.
            outs.flush();

            // The status line is read one byte at a time so nothing past its '\n' is consumed,
            // leaving the body in the stream for the length-based read below. End of stream also
            // ends the line. Each byte is cast straight to char, so the line is only meaningful as
            // single-byte text.
            byte[] line = new byte[1];
            StringBuilder builder = new StringBuilder();
            try {
                //read 第一行数据
                while (true) {
                    if (ins.read(line) != 1) {
                        break;
                    }
                    if (line[0] == '\n') break;
                    builder.append(String.valueOf((char) line[0]));
                }
            } catch (Exception e) {
                AppLog.logError(TAG, builder.toString());
                AppLog.logException(TAG, e);
                return null;
            }
            String firstLine = builder.toString().trim();
            AppLog.logInfo(TAG, "firstLine" + firstLine.length() + ":" + firstLine);
            // A status line of exactly "ok" means success with no body. Otherwise the text after
            // the first two characters is parsed as the body length; for example, "ok1024" gives
            // 1024. A line without "ok" anywhere is a failure.
            if (firstLine.contains("ok")) {
                if (firstLine.length() == 2) {
                    AppLog.logInfo(TAG, "success no body");
                    return new ProxyResponse(true, null, SystemClock.elapsedRealtime() - start);
                }
            } else {
                AppLog.logError(TAG, "firstLine no 'ok'");
                return null;
            }
            int len = 0;
            try {
                // -1 is passed to parseInt as its fallback, and the len < 0 branch below turns a
                // negative length into a null result.
                len = StringUtils.parseInt(firstLine.substring(2), -1);
            } catch (Exception e) {
                AppLog.logException(TAG, e);
                return null;
            }

            if (len < 0) {
                AppLog.logInfo(TAG, "len < 0");
                return null;
            } else if (len == 0) {
                AppLog.logInfo(TAG, "success no body");
                return new ProxyResponse(true, null, SystemClock.elapsedRealtime() - start);
            } else {
                int read = 0;
                long receiveTime = 0;
                // Buffer and initial capacity are capped at 8192, so a large announced length is
                // not allocated up front. Each read asks for no more than the bytes still owed, so
                // nothing past the body is consumed. For example, len 20000 takes reads of at most
                // 8192, 8192 and 3616 bytes.
                ByteArrayOutputStream bodyStream = new ByteArrayOutputStream(Math.min(len, 8192));
                byte[] buffer = new byte[Math.min(len, 8192)];
                while (read < len) {
                    try {
                        int count = ins.read(buffer, 0, Math.min(buffer.length, len - read));
                        // A count of -1 means the peer closed the connection before len bytes
                        // arrived, and the partial body is discarded.
                        if (count < 0) {
                            AppLog.logError(TAG, "body incomplete");
                            return null;
                        }
                        bodyStream.write(buffer, 0, count);
                        read += count;
                        // receiveTime is set only on the first successful read, marking when the
                        // body began to arrive.
                        if (receiveTime <= 0) {
                            receiveTime = SystemClock.elapsedRealtime() - start;
                        }
                    } catch (Exception e) {
                        AppLog.logException(TAG, e);
                        return null;
                    }
                }
                byte[] body = bodyStream.toByteArray();
                AppLog.logInfo(TAG, "success with body");
                // For example, with the first chunk at 120 ms and the last at 450 ms, elapsed is
                // 120 and bodyTime is 330.
                long allTime = SystemClock.elapsedRealtime() - start;
                long bodyTime = allTime - receiveTime;
                ProxyResponse res = new ProxyResponse(true, body, receiveTime);
                res.setBodyTime(bodyTime);
                return res;
            }
        } catch (Exception ex) {
            AppLog.logException(TAG, ex);
        } finally {
            // The finally block runs on the return paths inside the try as well as on the
            // exception path, so the socket and streams are closed in every case past stream
            // creation.
            IoUtils.closeQuietly(s);
            IoUtils.closeQuietly(outs);
            IoUtils.closeQuietly(ins);
        }

        return null;
    }
}
