package skin.api;

/**
 * An ad with a page to open on a click, or a text to show when it has none.
 */
public interface AdBean extends SkinInfoProvider {
    String getClickUrl();

    String getContent();
}
