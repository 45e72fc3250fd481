package adconfig;

/**
 * One ad slot's configuration, as the ad service answers it (AdFetcher.requestAdConfigs).
 * The screens only keep the list (AdPopupManager.adConfigs).
 */
public class AdConfig {
}
