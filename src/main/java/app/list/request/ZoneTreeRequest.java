package app.list.request;

/**
 * The zone tree (the zones and their children), answered by ZoneTreeParser.
 */
public class ZoneTreeRequest extends EmptyListRequest {
}
