package app.trytoken;

import java.io.Serializable;

/**
 * The token a deducted point buys: the data the player sends to play the song in trial.
 */
public class TryTokenInfoChild implements Serializable {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TryTokenInfoChild{data=" + data + "}";
    }
}
