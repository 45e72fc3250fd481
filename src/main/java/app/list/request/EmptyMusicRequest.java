package app.list.request;

/**
 * @ClassName EmptyMusicRequest
 */
public class EmptyMusicRequest extends ListRequest {
}
