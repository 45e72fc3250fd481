package adbean;

/**
 * The app's own splash ad as its ad server gives it: the image and the page a tap opens.
 */
public class SplashAdInfo {
    public String imageUrl;
    public String clickUrl;

    @Override
    public String toString() {
        return "SplashAdInfo{imageUrl=" + imageUrl + ", clickUrl=" + clickUrl + "}";
    }
}
