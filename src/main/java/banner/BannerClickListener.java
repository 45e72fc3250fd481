package banner;

/**
 * A tap on a banner page.
 */
public interface BannerClickListener {
    void onItemClick(int position);
}
