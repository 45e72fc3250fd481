package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Service-level log of one CGI request (send and Builder come from ServiceLevelLog).
 */
public class CgiRequestLog extends ServiceLevelLog {
    private final String content;

    public CgiRequestLog(String content) {
        this.content = content;
    }

    @Override
    public String getContent() {
        return content;
    }

    public static class Builder extends ServiceLevelLog.Builder {
        public Builder(String cgiName) {
            super(cgiName);
            add("LOG_TYPE", "CGI_REQUEST");
        }
    }
}
