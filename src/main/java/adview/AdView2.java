package adview;

/**
 * A view an ad presenter shows its ad in.
 */
public interface AdView2 {
}
