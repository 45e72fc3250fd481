package media;

/**
 * The radio channels of one location.
 */
public class FmByLocationRequest implements MediaRequest {
    private final long locationId;

    public FmByLocationRequest(long locationId) {
        this.locationId = locationId;
    }

    public long getLocationId() {
        return locationId;
    }
}
