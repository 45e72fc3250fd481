package cn.zenrevik.base.log;

/**
 * Sends one server log record of the given kind (a LogDef.LogType name).
 */
public final class HomeRecommendView {
    private HomeRecommendView() {
    }

    public static boolean sendLog(String type, String content, int subErr) {
        return LogSender.send(type, content, subErr);
    }
}
