package media;

/**
 * The list of all radio locations.
 */
public class AllLocationRequest implements MediaRequest {
}
