package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.http.HttpResult;
import event.EventBus;

/**
 * A service-level log: its content is framed with HEAD and TAIL and posted by app.log.LogSender,
 * or saved to a file when that fails.
 */
public abstract class ServiceLevelLog {
    public static final String HEAD = "<SL>";
    public static final String TAIL = "</SL>";
    /**
     * The EventBus key the log worker (app.log.ServiceLogManager) takes logs under.
     */
    public static final String SENDER = "SERVICE_LEVEL_LOG";

    public abstract String getContent();

    /**
     * Takes the logs that send() hands on.
     */
    public interface Sender {
        boolean enqueue(ServiceLevelLog log);
    }

    /**
     * Hands the built log to the log worker on the main thread; it is dropped while no worker has
     * started.
     */
    public static boolean send(Builder builder) {
        if (builder == null) {
            return false;
        }
        final ServiceLevelLog log = builder.build();
        EventBus.getInstance().asyncNotify(SENDER, new EventBus.EventCallback<Sender>() {
            @Override
            public void call() {
                ob.enqueue(log);
            }
        });
        return true;
    }

    /**
     * Content of one request's outcome, as "TYPE:x|SOURCE:y|...|RESULT:0".
     */
    public static class Builder {
        private final StringBuilder content = new StringBuilder();

        public Builder(String type) {
            add("TYPE", type);
        }

        protected Builder add(String key, Object value) {
            if (value != null) {
                if (content.length() > 0) {
                    content.append('|');
                }
                content.append(key).append(':').append(value);
            }
            return this;
        }

        public Builder setSource(String source) {
            return add("SOURCE", source);
        }

        public Builder setAction(Object action) {
            return add("ACTION", action);
        }

        public Builder setMusicId(long musicId) {
            return add("MUSICID", musicId);
        }

        public Builder setSongId(long songId) {
            return add("SONGID", songId);
        }

        public Builder setType(String type) {
            return add("SUBTYPE", type);
        }

        public Builder setErrorCode(String errorCode) {
            return add("ERR_CODE", errorCode);
        }

        public Builder setErrorDesc(String errorDesc) {
            return add("ERR_DESC", errorDesc);
        }

        public Builder setHttpResult(HttpResult result) {
            if (result == null) {
                return add("RESULT", -1);
            }
            return add("RESULT", result.isOk() ? 0 : 1);
        }

        public ServiceLevelLog build() {
            final String text = content.toString();
            return new ServiceLevelLog() {
                @Override
                public String getContent() {
                    return text;
                }
            };
        }
    }
}
