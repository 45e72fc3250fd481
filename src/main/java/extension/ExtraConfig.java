package extension;

/**
 * Extra settings a shell may hand in; the default shell has none.
 */
public interface ExtraConfig {
}
