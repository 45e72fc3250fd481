package app.list.request;

/**
 * @ClassName EmptyListRequest
 */
public class EmptyListRequest extends ListRequest {
}
