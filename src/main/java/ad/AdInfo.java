package ad;

/**
 * One ad as the ad server returns it: the image to show, the page a tap opens (skipUrl, or url
 * for banners) and the slot it was served for.
 */
public class AdInfo {
    public String id;
    public String adId;
    public String title;
    public String desc;
    public String imageUrl;
    public String url;
    public String skipUrl;
    public int position;
    public int type;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "AdInfo{adId=" + adId + ", imageUrl=" + imageUrl + ", skipUrl=" + skipUrl + "}";
    }
}
