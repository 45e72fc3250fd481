/*
 * Holds the charge check for one song: scalar fields from the check plus two lists of per-quality
 * rights, one for listening and one for downloading. getPlayAuthResult searches the listen rights
 * for the best one that fits a quality's bitrate and turns its policy and state into a charge
 * type. isValid reads only the id and token, and needTsVip scans the listen rights. The two lists
 * are created once and never replaced, and their getters hand out the live lists, so a caller's
 * changes to them change this bean.
 */
package cn.zenrevik.unkeep.vip.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the charge check says of one song: whether to show it, its tokens and its listen and download rights by quality.
 */
public class MusicAuthInfo implements Serializable {

    /**
     * Must be above 0 for isValid; besides the token, no other scalar field is read inside this
     * class.
     */
    private long musicId;
    private long albumId;
    private long lrAlbumId;
    private long timestamp;
    /**
     * Must be non-null and non-empty for isValid.
     */
    private String token;
    private String listenToken;
    private String downloadToken;
    private int tpay;
    private int chargeFlag;
    private int chargeMode;
    private int chargeType;
    private int chargeState;
    private int downloadRight;
    private int listenRight;
    private int payVersion;
    private boolean show;
    private boolean fpay;
    private boolean freeProduct;
    private boolean priorProduct;
    private boolean downloadable;

    public long getMusicId() {
        return musicId;
    }

    public void setMusicId(long musicId) {
        this.musicId = musicId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getLrAlbumId() {
        return lrAlbumId;
    }

    public void setLrAlbumId(long lrAlbumId) {
        this.lrAlbumId = lrAlbumId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getListenToken() {
        return listenToken;
    }

    public void setListenToken(String listenToken) {
        this.listenToken = listenToken;
    }

    public String getDownloadToken() {
        return downloadToken;
    }

    public void setDownloadToken(String downloadToken) {
        this.downloadToken = downloadToken;
    }

    public int getTpay() {
        return tpay;
    }

    public void setTpay(int tpay) {
        this.tpay = tpay;
    }

    public int getChargeFlag() {
        return chargeFlag;
    }

    public void setChargeFlag(int chargeFlag) {
        this.chargeFlag = chargeFlag;
    }

    public int getChargeMode() {
        return chargeMode;
    }

    public void setChargeMode(int chargeMode) {
        this.chargeMode = chargeMode;
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public int getChargeState() {
        return chargeState;
    }

    public void setChargeState(int chargeState) {
        this.chargeState = chargeState;
    }

    public int getDownloadRight() {
        return downloadRight;
    }

    public void setDownloadRight(int downloadRight) {
        this.downloadRight = downloadRight;
    }

    public int getListenRight() {
        return listenRight;
    }

    public void setListenRight(int listenRight) {
        this.listenRight = listenRight;
    }

    public int getPayVersion() {
        return payVersion;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public boolean isFpay() {
        return fpay;
    }

    public void setFpay(boolean fpay) {
        this.fpay = fpay;
    }

    public boolean isFreeProduct() {
        return freeProduct;
    }

    public void setFreeProduct(boolean freeProduct) {
        this.freeProduct = freeProduct;
    }

    public boolean isPriorProduct() {
        return priorProduct;
    }

    public void setPriorProduct(boolean priorProduct) {
        this.priorProduct = priorProduct;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    /**
     * Final, so they are never null; the add and set methods below are the only edits made inside
     * the class.
     */
    private final List<ListenAuthInfo> listenAuthInfos = new ArrayList<>();
    private final List<DownloadAuthInfo> downloadAuthInfos = new ArrayList<>();

    public List<ListenAuthInfo> getListenAuthInfos() {
        return listenAuthInfos;
    }

    public List<DownloadAuthInfo> getDownloadAuthInfos() {
        return downloadAuthInfos;
    }

    public void addListenAuthInfo(ListenAuthInfo info) {
        listenAuthInfos.add(info);
    }

    public void addDownloadAuthInfo(DownloadAuthInfo info) {
        downloadAuthInfos.add(info);
    }

    /**
     * ArrayList.addAll throws NullPointerException for a null list, so callers must pass a list,
     * possibly empty.
     */
    public void addListenAuthInfos(List<ListenAuthInfo> infos) {
        listenAuthInfos.addAll(infos);
    }

    public void addDownloadAuthInfos(List<DownloadAuthInfo> infos) {
        downloadAuthInfos.addAll(infos);
    }

    /**
     * Replaces all listen rights with this single entry; getPlayAuthResult then only looks inside
     * this one.
     */
    public void setListenAuthInfo(ListenAuthInfo info) {
        listenAuthInfos.clear();
        listenAuthInfos.add(info);
    }

    public void setDownloadAuthInfo(DownloadAuthInfo info) {
        downloadAuthInfos.clear();
        downloadAuthInfos.add(info);
    }

    /** The bitrates of the DownloadProxy.Quality values by ordinal (Q_LOW ... Q_HIRES). */
    private static final int[] QUALITY_BITRATES = {48, 128, 320, 2000, 4000, 8000};

    /**
     * The listen right for the quality (a DownloadProxy.Quality, taken as an enum so that the
     * bean does not need the player): the best format whose bitrate is within the quality's.
     * Its policy tells how it is charged ("vip", "song", "album", else free) and state 0 that
     * the user has it. Null when the check gave no listen rights at all.
     */
    public MusicAuthResult getPlayAuthResult(Enum<?> quality) {
        // Null means the check returned no listen rights at all. This differs from NO_RESOURCE,
        // which means rights exist but none fits the quality.
        if (listenAuthInfos.isEmpty()) {
            return null;
        }
        // The ordinal indexes the bitrate table and is clamped to its last entry. Ordinal 2 gives
        // 320, and an ordinal of 7 is clamped to index 5 and gives 8000.
        int bitrate = QUALITY_BITRATES[Math.min(quality.ordinal(), QUALITY_BITRATES.length - 1)];
        AuthInfo best = null;
        for (ListenAuthInfo info : listenAuthInfos) {
            for (AuthInfo auth : info.getAuthInfos()) {
                // Keeps the highest bitrate not above the limit, across every format of every
                // listen right. Given 128, 320 and 2000 with a limit of 320, it picks 320. The
                // strict > keeps the first of several rights with equal bitrate.
                if (auth.getBitrate() <= bitrate
                        && (best == null || auth.getBitrate() > best.getBitrate())) {
                    best = auth;
                }
            }
        }
        // Rights exist, but every one is above the quality's bitrate.
        if (best == null) {
            return new MusicAuthResult(MusicAuthResult.ChargeType.NO_RESOURCE, 0);
        }
        boolean has = best.getState() == 0;
        MusicAuthResult.ChargeType type;
        // Lowercasing lets mixed-case policies match. A null policy becomes "" and so falls
        // through to FREE.
        String policy = best.getPolicy() == null ? "" : best.getPolicy().toLowerCase();
        // A policy naming vip together with song or album: SONG_VIP when "song" appears (song wins
        // if both do), else ALBUM_VIP. Either becomes VIP_BUY when state is 0. For example,
        // "vip_album" with state 1 gives ALBUM_VIP, and with state 0 gives VIP_BUY.
        if (policy.contains("vip") && (policy.contains("song") || policy.contains("album"))) {
            type = policy.contains("song") ? MusicAuthResult.ChargeType.SONG_VIP
                    : MusicAuthResult.ChargeType.ALBUM_VIP;
            if (has) {
                type = MusicAuthResult.ChargeType.VIP_BUY;
            }
        } else if (policy.contains("vip")) {
            // Plain vip: VIP_BUY when held, else VIP.
            type = has ? MusicAuthResult.ChargeType.VIP_BUY : MusicAuthResult.ChargeType.VIP;
        } else if (policy.contains("song")) {
            type = has ? MusicAuthResult.ChargeType.SONG_BUY : MusicAuthResult.ChargeType.SONG;
        } else if (policy.contains("album")) {
            type = has ? MusicAuthResult.ChargeType.ALBUM_BUY : MusicAuthResult.ChargeType.ALBUM;
        } else {
            // Anything naming none of the three is FREE whatever its state.
            type = MusicAuthResult.ChargeType.FREE;
        }
        // The auth code always comes from the chosen right, never from the song-level fields.
        return new MusicAuthResult(type, best.getAuthCode());
    }

    /** A check result for a song, with a token to fetch it by. */
    public boolean isValid() {
        // Example: musicId 42 with token "" is invalid, and musicId 0 is invalid whatever the
        // token.
        return musicId > 0 && token != null && !token.isEmpty();
    }

    /** An audiobook that only VIP users may listen to. */
    public boolean needTsVip() {
        // Looks at every format of every listen right, whatever its bitrate, and stops at the
        // first vip right with a nonzero auth code. Empty lists give false.
        for (ListenAuthInfo info : listenAuthInfos) {
            for (AuthInfo auth : info.getAuthInfos()) {
                if ("vip".equals(auth.getPayType()) && auth.getAuthCode() != 0) {
                    return true;
                }
            }
        }
        return false;
    }
}
