package app.location;

import charge.ChargeResultWithMusics;
import prefs.PreferenceHelper;

/**
 * Where the device is, as the server last told it (country code under appconfig/location), and
 * whether the catalogue has copyright there. With no answer yet the device counts as at home.
 */
public final class LocationManager {
    private static final LocationManager INSTANCE = new LocationManager();

    private LocationManager() {
    }

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    public String getLocation() {
        return PreferenceHelper.getString("appconfig", "location", "");
    }

    public String getIp() {
        return ChargeResultWithMusics.ip;
    }

    public boolean isAtHome() {
        String location = getLocation();
        return location.isEmpty() || "CN".equalsIgnoreCase(location);
    }

    /**
     * The songs may be played where the device is: at home, or where the server lists the region
     * as licensed (appconfig/copyright_regions, comma separated).
     */
    public boolean hasCopyright() {
        if (isAtHome()) {
            return true;
        }
        String regions = "," + PreferenceHelper.getString("appconfig", "copyright_regions", "") + ",";
        return regions.toUpperCase().contains("," + getLocation().toUpperCase() + ",");
    }
}
