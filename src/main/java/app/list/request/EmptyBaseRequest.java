package app.list.request;

/**
 * @ClassName EmptyBaseRequest
 */
public class EmptyBaseRequest extends ListRequest {
}
