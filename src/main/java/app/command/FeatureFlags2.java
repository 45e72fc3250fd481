/*
 * Defines twenty read-only settings, seventeen boolean switches and three integers, and bundles
 * one shared default implementation with the values it returns. FeatureFlagsProvider builds a
 * single anonymous implementation when its class is initialized. Each method of that
 * implementation forwards to the matching static method in FeatureFlagsDefaults, passing itself.
 * Most defaults are constants, but the retry count, priority and legacy mode call
 * ScreenUtils.isPortraitMode() on every call, so they can change while the app runs. Another
 * implementation can call single FeatureFlagsDefaults methods to reuse some values while
 * overriding others.
 */
package app.command;

import cn.zenrevik.base.util.ScreenUtils;

public interface FeatureFlags2 {
    
    /**
     * As an interface field this is implicitly public, static and final. Reading it initializes
     * FeatureFlagsProvider, whose class initialization creates both instance and the default
     * implementation.
     */
    FeatureFlagsProvider provider = FeatureFlagsProvider.instance;
    
    boolean isCacheEnabled();
    
    boolean isOfflineEnabled();
    
    boolean isPrefetchEnabled();
    
    boolean isSearchEnabled();
    
    boolean isLyricEnabled();
    
    boolean isAdEnabled();
    
    boolean isShareEnabled();
    
    boolean isRecordEnabled();
    
    boolean isDebugMode();
    
    boolean isLoginEnabled();
    
    int getRetryCount();
    
    int getBatchSize();
    
    boolean isNetworkEnabled();
    
    boolean isUpdateEnabled();
    
    int getPriority();
    
    boolean isLegacyMode();
    
    boolean isSyncEnabled();
    
    boolean isPushEnabled();
    
    boolean isStatsEnabled();
    
    boolean isThemeEnabled();
    
    /**
     * Holds the shared default implementation.
     */
    final class FeatureFlagsProvider {
        
        /**
         * The only FeatureFlagsProvider that can exist, since the class is final and its
         * constructor is private.
         */
        static final FeatureFlagsProvider instance = new FeatureFlagsProvider();
        
        /**
         * Built once during class initialization. Passing this hands the anonymous object itself
         * to each default method, and none of those methods reads that argument.
         */
        private static final FeatureFlags2 defaultImpl = new FeatureFlags2() {
            @Override public boolean isCacheEnabled() {
                return FeatureFlagsDefaults.defaultCacheEnabled(this);
            }
            @Override public boolean isOfflineEnabled() {
                return FeatureFlagsDefaults.defaultOfflineEnabled(this);
            }
            @Override public boolean isPrefetchEnabled() {
                return FeatureFlagsDefaults.defaultPrefetchEnabled(this);
            }
            @Override public boolean isSearchEnabled() {
                return FeatureFlagsDefaults.defaultSearchEnabled(this);
            }
            @Override public boolean isLyricEnabled() {
                return FeatureFlagsDefaults.defaultLyricEnabled(this);
            }
            @Override public boolean isAdEnabled() {
                return FeatureFlagsDefaults.defaultAdEnabled(this);
            }
            @Override public boolean isShareEnabled() {
                return FeatureFlagsDefaults.defaultShareEnabled(this);
            }
            @Override public boolean isRecordEnabled() {
                return FeatureFlagsDefaults.defaultRecordEnabled(this);
            }
            @Override public boolean isDebugMode() {
                return FeatureFlagsDefaults.defaultDebugMode(this);
            }
            @Override public boolean isLoginEnabled() {
                return FeatureFlagsDefaults.defaultLoginEnabled(this);
            }
            @Override public int getRetryCount() {
                return FeatureFlagsDefaults.defaultRetryCount(this);
            }
            @Override public int getBatchSize() {
                return FeatureFlagsDefaults.defaultBatchSize(this);
            }
            @Override public boolean isNetworkEnabled() {
                return FeatureFlagsDefaults.defaultNetworkEnabled(this);
            }
            @Override public boolean isUpdateEnabled() {
                return FeatureFlagsDefaults.defaultUpdateEnabled(this);
            }
            @Override public int getPriority() {
                return FeatureFlagsDefaults.defaultPriority(this);
            }
            @Override public boolean isLegacyMode() {
                return FeatureFlagsDefaults.defaultLegacyMode(this);
            }
            @Override public boolean isSyncEnabled() {
                return FeatureFlagsDefaults.defaultSyncEnabled(this);
            }
            @Override public boolean isPushEnabled() {
                return FeatureFlagsDefaults.defaultPushEnabled(this);
            }
            @Override public boolean isStatsEnabled() {
                return FeatureFlagsDefaults.defaultStatsEnabled(this);
            }
            @Override public boolean isThemeEnabled() {
                return FeatureFlagsDefaults.defaultThemeEnabled(this);
            }
        };
        
        private FeatureFlagsProvider() {}
        
        /**
         * Returns the same object on every call, so all callers share one default implementation.
         * It holds no fields, so sharing it carries no per-caller state.
         */
        public final FeatureFlags2 getDefaultImpl() {
            return defaultImpl;
        }
    }
    
    /**
     * Values returned by the default implementation.
     */
    final class FeatureFlagsDefaults {
        
        /**
         * The parameter exists so an implementation can pass itself, but no default here reads it;
         * results depend only on constants or the screen orientation.
         */
        public static boolean defaultCacheEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultOfflineEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        /**
         * One of two switches, with push, that default to false regardless of orientation.
         */
        public static boolean defaultPrefetchEnabled(FeatureFlags2 instance) {
            return false;
        }
        
        public static boolean defaultSearchEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultLyricEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultAdEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultShareEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultRecordEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultDebugMode(FeatureFlags2 instance) {
            return true;
        }
        
        public static boolean defaultLoginEnabled(FeatureFlags2 instance) {
            return true;
        }
        
        /**
         * Three retries in portrait and six otherwise. The orientation is read on each call, so
         * the value is not fixed at start-up.
         */
        public static int defaultRetryCount(FeatureFlags2 flags) {
            return ScreenUtils.isPortraitMode() ? 3 : 6;
        }
        
        public static int defaultBatchSize(FeatureFlags2 flags) {
            return 4;
        }
        
        public static boolean defaultNetworkEnabled(FeatureFlags2 flags) {
            return true;
        }
        
        public static boolean defaultUpdateEnabled(FeatureFlags2 flags) {
            return true;
        }
        
        /**
         * Priority is 4 in portrait and 2 otherwise, while the retry count goes the other way and
         * is higher outside portrait.
         */
        public static int defaultPriority(FeatureFlags2 flags) {
            return ScreenUtils.isPortraitMode() ? 4 : 2;
        }
        
        /**
         * True exactly when the screen is not in portrait, so it flips together with the two
         * integers: portrait gives false, 3 retries and priority 4; otherwise true, 6 and 2.
         */
        public static boolean defaultLegacyMode(FeatureFlags2 flags) {
            return !ScreenUtils.isPortraitMode();
        }
        
        public static boolean defaultSyncEnabled(FeatureFlags2 flags) {
            return true;
        }
        
        public static boolean defaultPushEnabled(FeatureFlags2 flags) {
            return false;
        }
        
        public static boolean defaultStatsEnabled(FeatureFlags2 flags) {
            return true;
        }
        
        public static boolean defaultThemeEnabled(FeatureFlags2 flags) {
            return true;
        }
    }
}
