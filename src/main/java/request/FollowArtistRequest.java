/*
 * Sends a follow or unfollow for one artist to the WBD host and reads the result with a
 * SubscribeArtistParser.
 */
package request;

import app.login.ResponseParser;
import app.parser.SubscribeArtistParser;
import cn.zenrevik.base.util.KuwoHost;

/**
 * Follows or unfollows an artist.
 */
public class FollowArtistRequest extends BaseRequest {
    private String artistId;
    /**
     * action is a plain int chosen by the caller; this class checks no range on it.
     */
    private int action;

    public FollowArtistRequest() {
        super(KuwoHost.Host.WBD, "/api/bd/user/follow");
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public ResponseParser<?> createParser() {
        // A fresh parser is built on every call, without this request.
        return new SubscribeArtistParser();
    }
}
