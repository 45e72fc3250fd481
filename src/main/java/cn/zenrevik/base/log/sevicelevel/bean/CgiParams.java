/*
 * Adds the sub-type and sub-group setters shared by the reporting-group builders on top of
 * CgiServiceLevel.CgiProperties.
 */
package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * The reporting group that ListRequest.getCgiProperties returns.
 */
public class CgiParams {

    public static class Builder extends CgiServiceLevel.CgiProperties {
        public Builder(String group) {
            super(group);
        }

        /**
         * Returns CgiParams.Builder, so a subclass's own setters must come before this call in a
         * chain.
         */
        public Builder withSubType(String subType) {
            this.subType = subType;
            return this;
        }

        public Builder withSubGroup(String subGroup) {
            this.subGroup = subGroup;
            return this;
        }
    }
}
