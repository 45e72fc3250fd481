/*
 * Collects build facts through the nested Builder and prints them in toString. Once built, a
 * BuildInfo cannot change, because every field is final and set only in the private constructor.
 */
package build;

/** What the crash reports say about this build: product, channel, version, date, debug or not. */
public final class BuildInfo {

    private final String productName;
    private final String channel;
    private final String versionName;
    private final String buildDate;
    private final boolean debug;

    /**
     * Copies the builder's values at build time, so builder calls made afterwards leave an
     * existing BuildInfo unchanged.
     */
    private BuildInfo(Builder b) {
        productName = b.productName;
        channel = b.channel;
        versionName = b.versionName;
        buildDate = b.buildDate;
        debug = b.debug;
    }

    @Override
    public String toString() {
        // Fields never set print as null through string concatenation.
        return "BuildInfo{product=" + productName + ", channel=" + channel + ", version=" + versionName
                + ", date=" + buildDate + ", debug=" + debug + "}";
    }

    public static final class Builder {
        private String productName;
        private String channel;
        private String versionName;
        private String buildDate;
        private boolean debug;

        /**
         * Every setter returns this so calls can be chained. productName has only the set form and
         * channel only the short form.
         */
        public Builder setProductName(String v) { productName = v; return this; }
        public Builder channel(String v) { channel = v; return this; }
        public Builder setVersionName(String v) { versionName = v; return this; }
        /**
         * The short forms delegate to the set forms, so both names write the same field.
         */
        public Builder versionName(String v) { return setVersionName(v); }
        public Builder setBuildDate(String v) { buildDate = v; return this; }
        public Builder buildDate(String v) { return setBuildDate(v); }
        public Builder setDebug(boolean v) { debug = v; return this; }
        public Builder debug(boolean v) { return setDebug(v); }

        /**
         * Each call makes a new BuildInfo, so one builder can produce several.
         */
        public BuildInfo build() {
            return new BuildInfo(this);
        }
    }
}
