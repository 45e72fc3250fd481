/*
 * Declares a string test and supplies one shared default implementation through
 * StringGateProvider, whose matches forwards the value to StringGateDefaults.defaultMatches.
 */
package app.command;

public interface StringGate {
    
    StringGateProvider provider = StringGateProvider.instance;
    
    boolean matches(String value);
    
    /**
     * Holds the shared default implementation.
     */
    final class StringGateProvider {
        
        static final StringGateProvider instance = new StringGateProvider();
        
        private static final StringGate defaultImpl = new StringGate() {
            @Override public boolean matches(String value) {
                return StringGateDefaults.defaultMatches(this, value);
            }
        };
        
        private StringGateProvider() {}
        
        public final StringGate getDefaultImpl() {
            return defaultImpl;
        }
    }
    
    /**
     * Values returned by the default implementation.
     */
    final class StringGateDefaults {
        /**
         * Returns false for every input, null included, without reading the value or the instance.
         */
        public static boolean defaultMatches(StringGate instance, String value) {
            return false;
        }
    }
}
