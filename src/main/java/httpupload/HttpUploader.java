/*
 * Sends a file to a URL as a multipart POST on the calling thread. Each parameter becomes a form
 * field, then the file follows as a part named "file", then the closing boundary. Progress goes to
 * the callback after each chunk is written. The result is reported through onComplete: the HTTP
 * status with the response text, 1001 when the file part fails, or 1000 for other I/O errors.
 */
package httpupload;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts one file as multipart/form-data (the extra parameters as fields, the file as "file"),
 * reporting progress and then the HTTP status with the response body. A file that can't be read
 * is code 1001, a connection failure 1000.
 */
public final class HttpUploader {
    public interface Callback {
        void onProgress(long len, long size);

        void onComplete(int resultCode, String msg);
    }

    private HttpUploader() {
    }

    public static void upload(String url, File file, String fileName, Map<?, ?> params, Callback callback) {
        // The time-based boundary is repeated before each part and closed with trailing dashes.
        String boundary = "----upload" + System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
                if (params != null) {
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        out.writeBytes("--" + boundary + "\r\n");
                        // Keys go through writeBytes, which keeps only the low byte of each char,
                        // while values and the file name are written as UTF-8.
                        out.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                        out.write(String.valueOf(entry.getValue()).getBytes("utf-8"));
                        out.writeBytes("\r\n");
                    }
                }
                out.writeBytes("--" + boundary + "\r\n");
                out.write(("Content-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n").getBytes("utf-8"));
                out.writeBytes("Content-Type: application/octet-stream\r\n\r\n");
                // Progress example: a 20000-byte file with the 8192-byte buffer reports 8192,
                // 16384 and then 20000, each against a size of 20000.
                long size = file.length();
                long sent = 0;
                // This catch also covers opening the file and the writes to the connection in the
                // loop, so either failure is reported as 1001 and no response is read.
                try (FileInputStream in = new FileInputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                        sent += n;
                        callback.onProgress(sent, size);
                    }
                } catch (IOException e) {
                    callback.onComplete(1001, e.getMessage());
                    return;
                }
                // The boundary followed by two dashes marks that no more parts follow.
                out.writeBytes("\r\n--" + boundary + "--\r\n");
            }
            int code = connection.getResponseCode();
            // Status 400 and above comes with the error stream, which can be null; the message is
            // then empty.
            InputStream body = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            callback.onComplete(code, body == null ? "" : read(body));
        } catch (IOException e) {
            callback.onComplete(1000, e.getMessage());
        } finally {
            // Runs on every path, including the early return after 1001.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream input = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("utf-8");
        }
    }
}
