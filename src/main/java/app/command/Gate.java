/*
 * Declares a single yes/no check and supplies one shared default implementation through
 * GateProvider, whose isOpen forwards to GateDefaults.defaultOpen.
 */
package app.command;

public interface Gate {
    
    GateProvider provider = GateProvider.instance;
    
    boolean isOpen();
    
    /**
     * Holds the shared default implementation.
     */
    final class GateProvider {
        
        static final GateProvider instance = new GateProvider();
        
        private static final Gate defaultImpl = new Gate() {
            @Override public boolean isOpen() {
                return GateDefaults.defaultOpen(this);
            }
        };
        
        private GateProvider() {}
        
        public final Gate getDefaultImpl() {
            return defaultImpl;
        }
    }
    
    /**
     * Values returned by the default implementation.
     */
    final class GateDefaults {
        /**
         * Ignores its argument and returns false, so the default gate is always closed.
         */
        public static boolean defaultOpen(Gate instance) {
            return false;
        }
    }
}
