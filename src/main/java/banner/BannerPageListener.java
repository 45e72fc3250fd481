package banner;

/**
 * The banner turned to another page.
 */
public interface BannerPageListener {
    void onPageSelected(int position);
}
