/*
 * Fetches guess-you-like songs from the WBD radio path and reads them with a FilteredMusicParser
 * that is given this request.
 */
package request;

import app.login.ResponseParser;
import app.parser.FilteredMusicParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Songs of the guess-you-like radio (JSON body).
 */
public class PersonalMusicRequest extends BaseRequest {
    private int count;
    private long id;
    private String source;


    public PersonalMusicRequest(int count) {
        super(KuwoHost.Host.WBD, "/api/bd/radio/guess/like");
        this.count = count;
        // The constructor gives count and rn the same value.
        setRn(count);
    }

    /**
     * Changes only count; rn keeps the value the constructor gave it, so new
     * PersonalMusicRequest(20) followed by setCount(50) leaves rn at 20.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public ResponseParser<?> createParser() {
        return new FilteredMusicParser(this);
    }
}
