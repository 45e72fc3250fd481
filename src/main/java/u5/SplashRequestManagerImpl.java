package u5;

/**
 * Asks the ad server for the splash ads.
 */
public class SplashRequestManagerImpl extends BaseAdRequest implements SplashRequestManager {
    @Override
    protected String getPathAndQuery() {
        return "/ad/splash?slot=splash";
    }
}
