package app.list.request;

/**
 * @ClassName ResultRequest
 */
public final class ResultRequest extends ListRequest {
}
