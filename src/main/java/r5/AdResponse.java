package r5;

import java.util.List;

/**
 * One answer of the ad server: the ads, its request id, its clock (epoch ms) and the URL asked.
 */
public class AdResponse<T> {
    public String url;
    public String reqId;
    public long serverTime;
    public List<T> ads;

    @Override
    public String toString() {
        return "AdResponse{reqId=" + reqId + ", ads=" + (ads == null ? 0 : ads.size()) + "}";
    }
}
