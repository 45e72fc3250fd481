/*
 * Asks the MUSIC_PAY host for a try-listening token for a song and maps data onto one TryToken.
 */
package request;

import app.login.ResponseParser;
import cn.zenrevik.base.util.KuwoHost;
import model.TryToken;

/**
 * A try-listening token for a song.
 */
public class ItemStatusRequest extends BaseRequest {
    private String key;
    private long id;

    public ItemStatusRequest() {
        super(KuwoHost.Host.MUSIC_PAY, "/api/bd/music/getTryUrl");
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        // The default ITEM shape reads data as a single object; missing or null data answers code
        // 1002.
        return new DataParser<>(TryToken.class);
    }
}
