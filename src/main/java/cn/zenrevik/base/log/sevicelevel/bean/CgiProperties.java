/*
 * A reporting-group builder that sets search mode, song list type and sub-type, with each setter
 * returning this Builder for chaining.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Reporting group of the paged list requests.
 */
public class CgiProperties {

    public static class Builder extends CgiParams.Builder {
        public Builder(String group) {
            super(group);
        }

        public Builder setSearchMode(String searchMode) {
            this.searchMode = searchMode;
            return this;
        }

        public Builder setSongListType(String songListType) {
            this.songListType = songListType;
            return this;
        }

        /**
         * Sets the same field as withSubType but keeps the Builder type, so setSearchMode or
         * setSongListType can still follow it.
         */
        public Builder setSubType(String subType) {
            this.subType = subType;
            return this;
        }
    }
}
