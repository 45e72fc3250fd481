package u5;

import app.callback2.ResultRequest;
import r5.AdResponse;
import tencententity.AdEntity;

/**
 * Asks for the splash ads.
 */
public interface SplashRequestManager extends ResultRequest<AdResponse<AdEntity>> {
}
