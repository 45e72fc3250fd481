/*
 * Turns a filled-in CgiProperties into a CGI request log and hands it to ServiceLevelLog.send. The
 * group becomes the log's TYPE, and every other property is written only when it is set. The HTTP
 * result is always written last as RESULT.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

import cn.zenrevik.base.http.HttpResult;

/**
 * Reports the outcome of a CGI request under the group a ListRequest names.
 */
public class CgiServiceLevel {

    public static void report(CgiProperties properties) {
        // Null properties give nothing to report, so no log is built or sent.
        if (properties == null) {
            return;
        }
        // With group "search", searchMode "ALL" and a successful result, the content is
        // "TYPE:search|LOG_TYPE:CGI_REQUEST|SEARCH_MODE:ALL|RESULT:0"; a null result gives
        // RESULT:-1 and a failed one gives RESULT:1.
        ServiceLevelLog.Builder builder = new CgiRequestLog.Builder(properties.group)
                .add("SUB_TYPE", properties.subType)
                .add("SUB_GROUP", properties.subGroup)
                .add("SEARCH_MODE", properties.searchMode)
                .add("MUSIC_LIST_TYPE", properties.musicListType)
                .add("SONG_LIST_TYPE", properties.songListType)
                .add("ALBUM_TYPE", properties.albumType)
                .add("CGI_NAME", properties.cgiName)
                .setHttpResult(properties.result);
        ServiceLevelLog.send(builder);
    }

    /**
     * What a request reports: the group, its optional sub-types, and the HTTP result.
     */
    public static class CgiProperties {
        /**
         * Final, so the group is fixed at construction; the other fields are filled by the
         * subclass setters.
         */
        protected final String group;
        protected String subType;
        protected String subGroup;
        protected String searchMode;
        protected String musicListType;
        protected String songListType;
        protected String albumType;
        protected String cgiName;
        protected HttpResult result;

        public CgiProperties(String group) {
            this.group = group;
        }

        public CgiProperties withResult(HttpResult result) {
            this.result = result;
            return this;
        }

        public String getGroup() {
            return group;
        }
    }
}
