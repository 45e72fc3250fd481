/*
 * Fetches a remote image for Glide by opening an HttpURLConnection, rewriting the URL first when a
 * rewriter is configured and installing a custom TLS socket factory on HTTPS connections. loadData
 * runs the whole request on the calling thread and reports at most one outcome through onDataReady
 * or onLoadFailed; with a null URL or callback it returns without calling back. The stream and
 * connection stay in fields so that Glide's later cleanup call can close them. cancel only sets a
 * flag that the two report helpers check; it does not interrupt a connect or read in progress.
 */
package cn.zenrevik.base.imageloader.glide;

import androidx.annotation.NonNull;

import app.command.Rewriter;

import cn.zenrevik.base.http.TlsConfig;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.LogHelper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import com.bumptech.glide.load.model.GlideUrl;
import rewrite.RewriteConfig;

/**
 * 自己实现加载远程网络图
 */
public class HttpDataFetcher implements DataFetcher<InputStream> {
    /**
     * Loads one GlideUrl over HttpURLConnection and hands the response body to Glide as a stream.
     * After cancel(), results are logged but never passed to the callback.
     */
    private final GlideUrl urlModel;
    /**
     * Response body, set only for an accepted status code and closed in cleanup.
     */
    private InputStream stream;
    /**
     * Kept after loadData so cleanup can disconnect it.
     */
    private HttpURLConnection connection;
    /**
     * volatile because cancel may be called from a different thread than the one blocked in
     * loadData.
     */
    private volatile boolean cancelled = false;
    private DataFetcher.DataCallback<? super InputStream> callback;

    /**
     * Read once when the class is initialised; when it is null, URLs are used unchanged.
     */
    private static final Rewriter rewriter = RewriteConfig.instance.getRewriter();

    public HttpDataFetcher(GlideUrl urlModel) {
        this.urlModel = urlModel;
    }

    /**
     * With a rewriter, the string form of the GlideUrl is transformed and parsed again, so a
     * rewrite that yields an invalid URL surfaces as MalformedURLException in loadData.
     */
    private URL buildUrl() throws MalformedURLException {
        if (rewriter != null) {
            String url = rewriter.transform(urlModel.toStringUrl());
            return new URL(url);
        } else {
            return urlModel.toURL();
        }
    }

    @Override
    @NonNull
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    /**
     * Both fields are null-checked, so this also works after a failed or never-opened load; close
     * errors are swallowed so that disconnect still runs.
     */
    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                //ignore
            }
        }

        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Only records the flag and logs; the network call keeps running, and onDataReady or
     * onLoadFailed drops its result.
     */
    @Override
    public void cancel() {
        cancelled = true;
        LogHelper.error("KwDataFetcher", "cancel");
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
        // Stored before the null checks, so the report helpers below use the callback from this
        // call.
        this.callback = callback;

        if (urlModel == null) {
            LogHelper.error("KwDataFetcher", "url is null \u76f4\u63a5\u8fd4\u56de\uff0c\u4e0d\u505a\u4efb\u4f55\u5904\u7406");
            return;
        }

        if (callback == null) {
            LogHelper.error("KwDataFetcher", "callback is null \u76f4\u63a5\u8fd4\u56de\uff0c\u4e0d\u505a\u4efb\u4f55\u5904\u7406");
            return;
        }

        // open and exception carry the result of opening the connection out of the try block, so
        // the failure is reported once, after it.
        boolean open = true;
        Exception exception = null;
        try {
            connection = (HttpURLConnection) buildUrl().openConnection();
        } catch (MalformedURLException e) {
            LogHelper.log("KwDataFetcher", "url\u683c\u5f0f\u6709\u8bef: " + e);
            exception = e;
            open = false;
        } catch (IOException e){
            LogHelper.log("KwDataFetcher", "IO\u5f02\u5e38: " + e);
            exception = e;
            open = false;
        } catch (Throwable e) {
            LogHelper.log("KwDataFetcher", "\u672a\u77e5\u9519\u8bef: " + e);
            // Throwables that are not Exceptions are wrapped because the callback accepts only an
            // Exception.
            exception = new RuntimeException("\u672a\u77e5\u9519\u8bef", e);
            open = false;
        }

        if (!open) {
            onLoadFailed(exception);
            return;
        }

        if (connection == null) {
            KwLog.logError("KwDataFetcher", "connection is null");
            onLoadFailed(new RuntimeException("connection is null"));
            return;
        }

        // 如果是https，则需要设置SSL验证
        if (connection instanceof HttpsURLConnection) {
            SSLSocketFactory socketFactory = TlsConfig.getSocketFactory();
            if (socketFactory != null) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(socketFactory);
            } else {
                LogHelper.warn("KwDataFetcher", "\u8bbe\u7f6eSSLSocketFactory\u5931\u8d25\uff0cnull");
            }
        }

        try {
            // Connecting and reading each time out after 15000 ms, that is 15 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.connect();
            int responseCode = connection.getResponseCode();
            // 200, 201 and 206 partial content are accepted; any other status code is reported as
            // a failure carrying the code.
            if (responseCode == HttpURLConnection.HTTP_OK
                    || responseCode == HttpURLConnection.HTTP_CREATED
                    || responseCode == 206) {
                stream = connection.getInputStream();
            } else {
                LogHelper.log("KwDataFetcher", "\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u6c42\u7801: " + responseCode);
                onLoadFailed(new RuntimeException("http code is " + responseCode));
            }
        } catch (IOException e) {
            LogHelper.log("KwDataFetcher", "IO\u5f02\u5e38: " + e);
            onLoadFailed(e);
        } catch (Throwable e) {
            LogHelper.log("KwDataFetcher", "\u672a\u77e5\u9519\u8bef2:" + e);
            onLoadFailed(new RuntimeException("\u672a\u77e5\u9519\u8bef2", e));
        }

        // stream is set only when the status was accepted and getInputStream returned, so a
        // failure above is never also reported as success.
        if (stream != null) {
            onDataReady(stream);
        }
    }

    /**
     * The URL is logged even when the result is then dropped because of cancel.
     */
    private void onDataReady(InputStream stream) {
        KwLog.logInfo("KwDataFetcher", "[onDataReady] url: " + urlModel);

        if (cancelled){
            return;
        }

        if (callback != null) {
            callback.onDataReady(stream);
        }
    }

    private void onLoadFailed(Exception exception) {
        KwLog.logError("KwDataFetcher", "[onLoadFailed] url: " + urlModel + " , error: " + exception);

        if (cancelled){
            return;
        }

        if (callback != null){
            callback.onLoadFailed(exception);
        }
    }
}
