package api.content;

/**
 * The query of the audiobook tags; it has no settings.
 */
public class TagListParams {
}
