/*
 * Bare ListRequest subclass that adds no fields or overrides.
 */
package app.list.request;

public class BaseTaskRequest extends ListRequest {
}
