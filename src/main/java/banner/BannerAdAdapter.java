package banner;

import android.content.Context;

import java.util.List;

import ad.AdInfo;
import cn.zenrevik.commercialization.AdType;

/**
 * The ad banner of the search page.
 */
public class BannerAdAdapter extends BannerAdapter {
    public BannerAdAdapter(Context context, List<AdInfo> items, AdType adType) {
        super(context, items, adType);
    }
}
