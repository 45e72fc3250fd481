/*
 * Asks the WBD host's banner path for the banners of one place and reads them through DataParser's
 * items form as BannerInfo.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.bean.BannerInfo;
import cn.zenrevik.base.util.KuwoHost;

/**
 * The banners of one place.
 */
public class BannerRequest extends BaseRequest {
    /**
     * Always sent, as position=0 when not set, because an int field is never null.
     */
    private int position;

    public BannerRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/config/banner");
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new DataParser<>(BannerInfo.class).items();
    }
}
