/*
 * Each get builds a Call that captures the caller's looper, adds it to the running list and hands
 * it to a shared cached thread pool. The worker fetches the url, reads the envelope and posts the
 * outcome to the captured handler. There the call removes itself from the list and delivers its
 * answer unless it was cancelled. Cancelling sets a flag and drops list entries, but a fetch
 * already under way keeps running, and its answer is discarded when it arrives.
 */
package provider;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.zenrevik.base.http.HttpClient;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.open.base.ApiRequest;

/**
 * GET requests of the radio and video services: each runs on a worker thread, reads the content
 * servers' answer ({"code":200,"msg":...,"data":...}) and hands code, message and the data (read
 * into the given type) to the looper of the thread that asked. Requests can be cancelled one by
 * one or by the handler (looper) they answer to.
 */
final class ContentRequests {
    /** Code for a failed connection or an unreadable answer. */
    static final int ERROR_NET = -1;

    interface Answer<T> {
        void onAnswer(int code, String message, T data);
    }

    private static final ExecutorService WORKERS = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    /**
     * Guarded by its own monitor, because get, cancel and the answering loopers can reach it from
     * different threads.
     */
    private final List<Call<?>> running = new ArrayList<>();

    final class Call<T> implements ApiRequest, Runnable {
        final String url;
        final Type type;
        final Answer<T> answer;
        final Handler handler;
        /**
         * Volatile because cancel may set it on one thread while the answering looper reads it.
         */
        volatile boolean cancelled;

        Call(String url, Type type, Answer<T> answer) {
            this.url = url;
            this.type = type;
            this.answer = answer;
            Looper looper = Looper.myLooper();
            // A thread without a looper, such as a plain worker, gets its answers on the main
            // thread.
            this.handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        }

        @Override
        public void cancel() {
            cancelled = true;
            forget(this);
        }

        @Override
        public void run() {
            int code = ERROR_NET;
            String message = "network error";
            T data = null;
            try {
                HttpResult result = new HttpClient().requestSync(url);
                if (result != null && result.isOk() && result.data != null) {
                    JsonObject body = JsonParser.parseString(new String(result.data, "UTF-8")).getAsJsonObject();
                    // A body without a code counts as a network failure, while any code the server
                    // does send is passed on unchanged with its message and data.
                    code = body.has("code") ? body.get("code").getAsInt() : ERROR_NET;
                    message = body.has("msg") && !body.get("msg").isJsonNull() ? body.get("msg").getAsString() : "";
                    JsonElement element = body.get("data");
                    if (element != null && !element.isJsonNull()) {
                        // Data stays null when it is absent or JSON null. Data that doesn't fit
                        // the type throws, which ends up as ERROR_NET with the parser's message.
                        data = GSON.fromJson(element, type);
                    }
                }
            } catch (Exception e) {
                code = ERROR_NET;
                // String.valueOf turns a null exception message into the text "null".
                message = String.valueOf(e.getMessage());
            }
            final int c = code;
            final String m = message;
            final T d = data;
            handler.post(() -> {
                // Removing the call here keeps the list change and the cancelled check on the same
                // looper, so a cancel made on that looper before this runs drops the answer.
                forget(this);
                if (!cancelled && answer != null) {
                    answer.onAnswer(c, m, d);
                }
            });
        }
    }

    <T> ApiRequest get(String url, Type type, Answer<T> answer) {
        Call<T> call = new Call<>(url, type, answer);
        synchronized (running) {
            running.add(call);
        }
        WORKERS.execute(call);
        return call;
    }

    /** Drops the answers still due on the handler's looper. */
    void cancel(Handler handler) {
        synchronized (running) {
            Iterator<Call<?>> it = running.iterator();
            while (it.hasNext()) {
                Call<?> call = it.next();
                // A null handler matches every call, so cancel(null) drops all pending answers of
                // this instance.
                if (handler == null || call.handler.getLooper() == handler.getLooper()) {
                    call.cancelled = true;
                    it.remove();
                }
            }
        }
    }

    private void forget(Call<?> call) {
        synchronized (running) {
            running.remove(call);
        }
    }

    static String encode(String value) {
        try {
            // A null value is encoded as an empty string.
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
