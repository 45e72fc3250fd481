package component;

/**
 * Base of the app's service components that ServiceManager hands out.
 */
public abstract class BaseComponent {
}
