package bean;

import java.io.Serializable;

/**
 * Whether the song was listened to with a token, and its tokens.
 */
public class ListenTokenInfo implements Serializable {

    private int listened;
    private TokenInfo token;

    public int getListened() {
        return listened;
    }

    public void setListened(int listened) {
        this.listened = listened;
    }

    public TokenInfo getToken() {
        return token;
    }

    public void setToken(TokenInfo token) {
        this.token = token;
    }
}
