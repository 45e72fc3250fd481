/*
 * Declares one on/off query, with a shared default implementation held by ToggleProvider whose
 * isEnabled forwards to ToggleDefaults.defaultEnabled.
 */
package app.command;

public interface Toggle {
    
    ToggleProvider provider = ToggleProvider.instance;
    
    boolean isEnabled();
    
    /**
     * Holds the shared default implementation.
     */
    final class ToggleProvider {
        
        static final ToggleProvider instance = new ToggleProvider();
        
        private static final Toggle defaultImpl = new Toggle() {
            @Override public boolean isEnabled() {
                return ToggleDefaults.defaultEnabled(this);
            }
        };
        
        private ToggleProvider() {}
        
        public final Toggle getDefaultImpl() {
            return defaultImpl;
        }
    }
    
    /**
     * Values returned by the default implementation.
     */
    final class ToggleDefaults {
        /**
         * Always false, so the default toggle reports disabled whatever instance is passed.
         */
        public static boolean defaultEnabled(Toggle instance) {
            return false;
        }
    }
}
