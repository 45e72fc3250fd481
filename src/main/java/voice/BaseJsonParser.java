package voice;

import java.io.Serializable;

/**
 * One voice tip the server configures (/api/bd/config/voice_tip): for a kind of try-listen (VIP
 * song, vinyl, or a quality), whether it is on, how often the tip plays, how many times at most,
 * and the address of its audio.
 */
public class BaseJsonParser implements Serializable {
    public static final String typeVip = "vip";
    public static final String typeVinyl = "vinyl";
    public static final String typeHrQuality = "hr";
    public static final String typeFlacQuality = "flac";
    public static final String typePerfectQuality = "perfect";

    private String type;
    private int status;
    private int maxTip;
    private int threshold;
    private int maxPlayNum;
    private String voiceUrl;

    public String getType() {
        return type;
    }

    /** 1: the tip is on. */
    public int getStatus() {
        return status;
    }

    /** The tip plays on every maxTip-th try listen. */
    public int getMaxTip() {
        return maxTip;
    }

    public int getThreshold() {
        return threshold;
    }

    public int getMaxPlayNum() {
        return maxPlayNum;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }
}
