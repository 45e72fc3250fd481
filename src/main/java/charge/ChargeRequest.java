package charge;

import params.ChargeInfoParams;

/** The charge query of an audiobook album: the album is the book. */
public class ChargeRequest extends ChargeInfoParams {

    public void setAlbumId(long albumId) {
        setBookId(albumId);
    }
}
