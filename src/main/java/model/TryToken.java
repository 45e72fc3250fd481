package model;

import java.io.Serializable;

import app.trytoken.TryTokenInfoChild;

/**
 * A try-listening token of a song: the points it cost and the token itself.
 */
public class TryToken implements Serializable {
    private int costPoints;
    private TryTokenInfoChild tryTokenInfoChild;

    public int getCostPoints() {
        return costPoints;
    }

    public TryTokenInfoChild getTryTokenInfoChild() {
        return tryTokenInfoChild;
    }
}
