package antistealresult;

/**
 * The anti-stealing answer for one song: where to fetch it (url), in which format and bitrate,
 * its decryption key, and for trial plays the part that may be played (startPos..endPos, s).
 * code/loginSid/msg come from the JSON answer; sidType tells how an invalid session id differs.
 */
public class CacheFileQuality {
    public int code;
    public String msg;
    public String loginSid;
    public long rid;
    public String url;
    public String format;
    public int bitrate;
    public String sig;
    public String ekey;
    public String quality;
    public String songName;
    public String p2pAudioSourceId;
    public int startPos;
    public int endPos;
    public int type;
    public int sidType;

    /**
     * True when the answer reports the signed-in session id as invalid (a loginSid came back with
     * an error code).
     */
    public boolean isInvalidSid() {
        return code != 0 && code != 200 && loginSid != null && !loginSid.isEmpty();
    }

    public int getTryStart() {
        return startPos;
    }

    public int getTryEnd() {
        return endPos;
    }

    /** The download engine's names for why a URL was refused (HTTP-like codes of the answer). */
    public boolean isTokenFailed() {
        return code == 401;
    }

    public boolean isOverseasNoCopyright() {
        return code == 451;
    }

    public boolean isDisablePlayed() {
        return code == 403;
    }
}
