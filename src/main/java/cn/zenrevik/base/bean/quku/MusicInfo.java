/*
 * Models a song as a library item: the id, name and picture come from BaseQukuItem, and this class
 * adds rid, artist and album names, several text fields and several int fields. Every member is a
 * plain getter or setter, so values are stored as given, without parsing, checks or conversion.
 */
package cn.zenrevik.base.bean.quku;

/**
 * A song as a content item, as the similar-songs list sends it.
 */
public class MusicInfo extends BaseQukuItem {

    /**
     * rid is separate from the inherited id; setting one does not change the other.
     */
    private long rid;
    private String artist;
    private String album;
    /**
     * These fields are kept as String, so a caller that needs a number from them has to parse it
     * itself.
     */
    private String kmark;
    private String offline;
    private String formats;
    private String hasMv;
    private String minfo;
    private String overseasCopyright;
    private String traceId;
    /**
     * duration has no unit fixed here; it is stored and returned unchanged.
     */
    private int duration;
    /**
     * These int fields default to 0 until set, so an unset value cannot be told apart from an
     * explicit 0.
     */
    private int overseasPay;
    private int tpay;
    private int pay;
    private int state;

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getKmark() {
        return kmark;
    }

    public void setKmark(String kmark) {
        this.kmark = kmark;
    }

    public String getOffline() {
        return offline;
    }

    public void setOffline(String offline) {
        this.offline = offline;
    }

    public String getFormats() {
        return formats;
    }

    public void setFormats(String formats) {
        this.formats = formats;
    }

    public String getHasMv() {
        return hasMv;
    }

    public void setHasMv(String hasMv) {
        this.hasMv = hasMv;
    }

    public String getMinfo() {
        return minfo;
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
    }

    public String getOverseasCopyright() {
        return overseasCopyright;
    }

    public void setOverseasCopyright(String overseasCopyright) {
        this.overseasCopyright = overseasCopyright;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getOverseasPay() {
        return overseasPay;
    }

    public void setOverseasPay(int overseasPay) {
        this.overseasPay = overseasPay;
    }

    public int getTpay() {
        return tpay;
    }

    public void setTpay(int tpay) {
        this.tpay = tpay;
    }

    public int getPay() {
        return pay;
    }

    public void setPay(int pay) {
        this.pay = pay;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
