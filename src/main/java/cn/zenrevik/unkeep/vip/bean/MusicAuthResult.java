package cn.zenrevik.unkeep.vip.bean;

import java.io.Serializable;

/**
 * What the charge check says of playing one song in one quality: how it is charged (and whether
 * the user has bought it), and the server's status code for the user's VIP.
 */
public class MusicAuthResult implements Serializable {

    /** How a song is charged; the _BUY kinds are the ones the user already has. */
    public enum ChargeType {
        FREE, VIP, SONG, ALBUM, SONG_VIP, ALBUM_VIP, VIP_BUY, SONG_BUY, ALBUM_BUY, NO_RESOURCE
    }

    public ChargeType chargeType;
    public int vipStatus;

    public MusicAuthResult(ChargeType chargeType, int vipStatus) {
        this.chargeType = chargeType;
        this.vipStatus = vipStatus;
    }
}
