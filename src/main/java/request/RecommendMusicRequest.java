package request;

import app.login.ResponseParser;
import app.parser.FilteredMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * A page of recommended songs, of one radio when id is set.
 */
public class RecommendMusicRequest extends BaseRequest {
    private long id;

    public RecommendMusicRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/radio/guess/like");
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new FilteredMusicParser(this);
    }
}
