package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Reporting group of the cloud requests, named per request.
 */
public class ServiceLevelBean {

    public static class CgiProperties extends CgiParams.Builder {
        public CgiProperties(String group) {
            super(group);
        }

        public CgiProperties setCgiName(String cgiName) {
            this.cgiName = cgiName;
            return this;
        }
    }
}
