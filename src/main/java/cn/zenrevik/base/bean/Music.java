package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.unkeep.vip.bean.MusicAuthInfo;

/**
 * One song (or audiobook chapter, or radio item) as the lists, the player and the parsers pass it
 * around. rid is the server id; a song with no rid is a local file. The qualities it can be played
 * in come from the "minfo" text: items separated by ';', each a list of key:value pairs separated
 * by ',' (level, bitrate, format, size), e.g. "level:s,bitrate:128,format:mp3,size:4.12Mb".
 */
public class Music implements Serializable, Parcelable, Cloneable {

    /** How a limited quality is applied: down to the nearest lower one, or up to a higher one. */
    public enum LimitQualityMode {
        DOWN_COMPATIBLE, UP_COMPATIBLE
    }

    public enum LocalFileState {
        NOT_CHECKED, EXIST, NOT_EXIST
    }

    /** The quality query state: status 1 once the server's quality list has been read. */
    public static class QualityInfo implements Serializable {
        /**
         * parseQualityInfo sets this to 0 when the text yields no resource.
         */
        public int status;
    }

    // pay bits of the server's "pay" value
    private static final int PAY_VIP = 0x1;
    /**
     * Both the song bit and the album bit make isPaid true; only PAY_VIP makes isVipSong true.
     */
    private static final int PAY_SONG = 0x2;
    private static final int PAY_ALBUM = 0x4;

    public long rid;
    public long albumId;
    public long artistId;
    public long dbId;
    public long bookId;
    public long vinylId;
    public long resourceId;
    public String name;
    public String artist;
    public String album;
    public String albumArtist;
    public String subtitle;
    public String filePath;
    public String localPath;
    public String pathName;
    public String imageUrl;
    public String imgUrl;
    public String pic;
    public String url;
    public String bookName;
    public String source;
    public String psrc;
    public String srcPath;
    public String sourcePath;
    public String originalSourcePath;
    public String sourceTag;
    public String playSource;
    public String keyword;
    public String searchKey;
    public String searchNum;
    public String searchNo;
    public String searchMode;
    public String searchSession;
    public String searchSource;
    public String searchGroup;
    public String format;
    public String audioFormat;
    public String fileExtension;
    public String extra;
    public String effectTag;
    public String token;
    public String tryToken;
    public String tryTokenData;
    public String userTokens;
    public String songTokens;
    public String defaultTokens;
    public String downLinkInfo;
    public String overseasCopyright;
    public String playLinkInfo;
    public int duration;
    public int sourceType;
    public int type;
    public int musicType;
    public int mediaType;
    public int audioType;
    public int songType;
    public int fileType;
    public int effectType;
    public int qualityType;
    public int qualityFlags;
    public int itemType;
    public int musicFrom;
    public int subId;
    public int i;
    public int is2496;
    public int isStar;
    public int tpay;
    public int overseasPay;
    public int payVersion;
    public int chargeFlag;
    public int chargeMode;
    public int chargeType;
    public int chargeState;
    public int downloadRight;
    public int listenRight;
    public int downloadStatus;
    public int bitrate;
    public int tryBitrate;
    public int tryDuration;
    public int tryStart;
    public int tryEnd;
    public int playedTime;
    public int totalTime;
    public long fileSize;
    public long totalSize;
    public long downloadedSize;
    public long timestamp;
    public long tokenTimestamp;
    public float bufferRatio;
    public boolean downloaded;
    public boolean ext;
    public boolean localFileComplete;
    public boolean hasMv;
    public boolean hasPayVersion;
    public boolean hasTpay;
    public boolean isTpay;
    public boolean isTryPay;
    public boolean isFreePlay;
    public boolean isLimitedExemption;
    public boolean isRedSong;
    public boolean isRecommend;
    public boolean recommended;
    public boolean noCopyright;
    public boolean allFree;
    public boolean tryListening;
    public boolean useSettingQuality;
    public boolean useToken;
    /**
     * Starts true, unlike the other boolean flags.
     */
    public boolean allowCacheWhilePlay = true;
    public boolean enhanceEnabled;
    public boolean pointDeducted;
    public boolean digitalAlbumBought;
    public boolean chargeDealt;
    /**
     * Starts as AUTO. Because the field is public it can be set to null directly; getPlayQuality
     * then reports AUTO.
     */
    public MusicQuality playQuality = MusicQuality.AUTO;
    public MusicQuality downQuality;
    public MusicQuality downloadQuality;
    public MusicQuality localQuality;
    public MusicAuthInfo authInfo;
    public LocalFileState localFileState = LocalFileState.NOT_CHECKED;

    /**
     * Written only through setPay. It is read as a bit set by isVipSong and isPaid.
     */
    private int pay;
    private String policy;
    private String traceId;
    private String listName;
    private String encodedKey;
    /**
     * setQuality keeps this non-null by mapping null to AUTO.
     */
    private MusicQuality quality = MusicQuality.AUTO;
    private MusicQuality limitQuality;
    /**
     * getPlayResource applies limitQuality only while this is DOWN_COMPATIBLE, the default.
     */
    private LimitQualityMode limitQualityMode = LimitQualityMode.DOWN_COMPATIBLE;
    /**
     * parseQualityInfo replaces this object on every call rather than updating it, so a reference
     * taken earlier keeps the old status.
     */
    private QualityInfo qualityInfo = new QualityInfo();
    /**
     * Filled by setMinfo or parseQualityInfo. parseMinfo drops entries without a quality, so every
     * entry it adds has a non-null quality.
     */
    private List<NetResource> resources = new ArrayList<>();

    public Music() {
    }

    // ---- identity

    public long getRid() {
        return rid;
    }

    public String getRidString() {
        return String.valueOf(rid);
    }

    /**
     * An id of zero or below counts as invalid, so this is the exact opposite of isOnline.
     */
    public boolean isIdInvalid() {
        return rid <= 0;
    }

    public boolean isOnline() {
        return rid > 0;
    }

    /**
     * This needs both no positive id and a file path. A song with rid 0 and an empty path is
     * therefore neither online nor local.
     */
    public boolean isLocal() {
        return rid <= 0 && !TextUtils.isEmpty(filePath);
    }

    public boolean isLocalFile() {
        return isLocal();
    }

    /** Online songs are the same when their ids are; local ones when their files are. */
    public boolean isSameMusic(Music other) {
        if (other == null) {
            return false;
        }
        // If either side has a positive id, only the ids are compared. A song with rid 5 against a
        // local file with rid 0 is not the same, even when both share a path.
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        // TextUtils.equals is true when both paths are null, so two songs with no id and no path
        // count as the same.
        return TextUtils.equals(filePath, other.filePath);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getType() {
        return type;
    }

    public int getAudioType() {
        return audioType;
    }

    /** A song with a special pay type (the server's tpay flag). */
    public boolean isSpecialPType() {
        return tpay != 0 || isTpay;
    }

    public int getMusicType() {
        return musicType;
    }

    public int getVinylType() {
        // Any positive vinylId reports 1; otherwise 0.
        return vinylId > 0 ? 1 : 0;
    }

    public int getChargeType() {
        return chargeType;
    }

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setEncodedKey(String encodedKey) {
        this.encodedKey = encodedKey;
    }

    public boolean hasMultiArtists() {
        // The check only looks for '&' or '、' in the artist text; a null artist gives false.
        return artist != null && (artist.contains("&") || artist.contains("、"));
    }

    /** The key of the song's cache file: its id and the quality it plays in. */
    public String getMusicKey() {
        // Example: rid 123 playing at a quality of ordinal 3 gives "123_3". Local songs with rid 0
        // share one key per quality.
        return rid + "_" + getPlayQuality().ordinal();
    }

    public String getFileKey() {
        // Only the last path part is kept, so "/sdcard/a/b.mp3" gives "b.mp3"; with no path the
        // result is "".
        return TextUtils.isEmpty(filePath) ? "" : new File(filePath).getName();
    }

    public int getStartPos() {
        return playedTime;
    }

    /** Clamps the played time to the total time after both were set. */
    public void refresh() {
        // With totalTime 0 or below the played time is left as it is. Example: playedTime 250 and
        // totalTime 200 clamps playedTime to 200.
        if (totalTime > 0 && playedTime > totalTime) {
            playedTime = totalTime;
        }
    }

    // ---- pay and copyright

    public void setPay(int pay) {
        this.pay = pay;
    }

    public boolean isVipSong() {
        // Either chargeType 1 or the VIP bit is enough.
        return chargeType == 1 || (pay & PAY_VIP) != 0;
    }

    public boolean isVip() {
        return isVipSong();
    }

    public boolean isVipMusic() {
        return isVipSong();
    }

    public boolean isVipOnly() {
        // Example: pay 0x5 sets both the VIP bit and the album bit, so isVipSong and isPaid are
        // both true, and isVipOnly and isPaidOnly are both false.
        return isVipSong() && !isPaid();
    }

    public boolean isPaid() {
        // Either chargeType 2 or the song bit or album bit is enough.
        return chargeType == 2 || (pay & (PAY_SONG | PAY_ALBUM)) != 0;
    }

    public boolean isPaidOnly() {
        return isPaid() && !isVipSong();
    }

    public boolean needPay() {
        // A paid song no longer needs pay once chargeState is 1 or the digital album has been
        // bought.
        return isPaid() && !isSongBought() && !isAlbumBought();
    }

    public boolean needsPurchase() {
        return needPay();
    }

    public boolean isPayRequired() {
        return needPay();
    }

    public boolean isPayLocked() {
        // A song that still needs pay is not locked while tryListening is set.
        return needPay() && !tryListening;
    }

    public boolean isSongBought() {
        return chargeState == 1;
    }

    public boolean isAlbumBought() {
        return digitalAlbumBought;
    }

    public boolean isFree() {
        // allFree makes the song free even when it is marked VIP or paid.
        return allFree || (!isVipSong() && !isPaid());
    }

    public boolean isPlayFree() {
        // Adds two server exemptions to isFree. listenRight is not consulted here; hasPlayRight
        // covers that.
        return isFree() || isFreePlay || isLimitedExemption;
    }

    public boolean isFreePlayable() {
        return isPlayFree();
    }

    public boolean isTrial() {
        // True when the trial flag is set or a positive trial duration is known.
        return tryListening || tryDuration > 0;
    }

    public boolean isTrySong() {
        return isTrial();
    }

    public boolean isFreeTrial() {
        return isTrial() && !isTryPay;
    }

    public boolean isAudition() {
        return isTrial();
    }

    public boolean isAuditionAvailable() {
        // A trial also needs a non-empty tryToken to be playable.
        return isTrial() && !TextUtils.isEmpty(tryToken);
    }

    // the try-listening window (seconds), read and set under four pairs of names

    public int getStartTime() {
        // All four pairs of try-window accessors read and write the same two fields, tryStart and
        // tryEnd, so a write through one pair shows through the other three.
        return tryStart;
    }

    public void setStartTime(int start) {
        tryStart = start;
    }

    public int getEndTime() {
        return tryEnd;
    }

    public void setEndTime(int end) {
        tryEnd = end;
    }

    public int getTrialStartTime() {
        return tryStart;
    }

    public void setTrialStartTime(int start) {
        tryStart = start;
    }

    public int getTrialEndTime() {
        return tryEnd;
    }

    public void setTrialEndTime(int end) {
        tryEnd = end;
    }

    public int getTrialStart() {
        return tryStart;
    }

    public void setTrialStart(int start) {
        tryStart = start;
    }

    public int getTrialEnd() {
        return tryEnd;
    }

    public void setTrialEnd(int end) {
        tryEnd = end;
    }

    public int getListenStart() {
        return tryStart;
    }

    public void setListenStart(int start) {
        tryStart = start;
    }

    public int getListenEnd() {
        return tryEnd;
    }

    public void setListenEnd(int end) {
        tryEnd = end;
    }

    public boolean isNoCopyright() {
        return noCopyright;
    }

    public boolean hasCopyright() {
        return !noCopyright;
    }

    public boolean isOverseasNoCopyright() {
        // Only the exact text "0" counts; a null or any other value gives false.
        return "0".equals(overseasCopyright);
    }

    public boolean isDisabled() {
        return noCopyright;
    }

    public boolean isUnavailable() {
        return noCopyright;
    }

    public boolean isBlocked() {
        return noCopyright;
    }

    public boolean isDelisted() {
        return noCopyright;
    }

    public boolean isRestricted() {
        return noCopyright;
    }

    public boolean isHidden() {
        return noCopyright;
    }

    public boolean isCopyrightLimited() {
        // Combines the general flag with the overseas one.
        return noCopyright || isOverseasNoCopyright();
    }

    /** Only online songs are filtered out of lists. */
    public boolean isFilterable() {
        return rid > 0 && noCopyright;
    }

    public boolean hasPlayRight() {
        // listenRight 1 grants the right even to a song that is not free to play.
        return isPlayFree() || listenRight == 1;
    }

    public boolean isPlayable() {
        // listenRight is not read here, so a song passed by markPlayable that is not free still
        // gives false.
        return !noCopyright && isPlayFree();
    }

    public boolean isVipPlayable() {
        return !noCopyright && isVipSong();
    }

    public boolean isPaidPlayable() {
        return !noCopyright && isPaid() && (isSongBought() || isAlbumBought());
    }

    /** The charge check passed: the song may be played. */
    public void markPlayable() {
        // Sets listenRight to 1, which makes hasPlayRight and hasQualityRight true for any
        // non-null quality.
        listenRight = 1;
        chargeDealt = true;
    }

    /** A bit for each quality the song has a playable resource for. */
    public int getPlayableMask() {
        int mask = 0;
        for (NetResource r : resources) {
            if (r.quality != null && hasQualityRight(r.quality)) {
                // One bit per quality ordinal. Example: rights for resources with ordinals 1 and 3
                // give 0b1010, which is 10.
                mask |= 1 << r.quality.ordinal();
            }
        }
        return mask;
    }

    public boolean isDownloadFree() {
        // downloadRight 1 permits download even for a song that is not free.
        return isFree() || downloadRight == 1;
    }

    public boolean canDownloadFree() {
        return isDownloadFree();
    }

    public boolean canDownloadWithoutVip() {
        return isDownloadFree();
    }

    public boolean isFreeDownload() {
        return isDownloadFree();
    }

    public boolean isDownloadable() {
        return !noCopyright && (isDownloadFree() || isVipSong());
    }

    public boolean isStreamOnly() {
        // Only downloadRight 2 marks a song as stream only.
        return downloadRight == 2;
    }

    // ---- files

    public boolean isDownloaded() {
        return downloaded;
    }

    public boolean isCached() {
        return localFileComplete;
    }

    public boolean hasDownloadedFile() {
        // Checks the disk on every call, so the result can change when the file is deleted, even
        // while downloaded stays true.
        return downloaded && !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    /** The extension of the local file, lower case, or "" without one. */
    public String getLocalFormat() {
        if (TextUtils.isEmpty(filePath) || filePath.lastIndexOf('.') < 0) {
            return "";
        }
        // Takes the text after the last dot, lower-cased, so "/music/a.FLAC" gives "flac".
        return filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase();
    }

    /** The quality of the local file, when it is known. */
    public MusicQuality getFileQuality() {
        return localQuality;
    }

    public boolean hasBitrateInfo() {
        return bitrate > 0;
    }

    // ---- qualities

    public MusicQuality getQuality() {
        return quality;
    }

    public MusicQuality getSpecifiedQuality() {
        return quality;
    }

    public void setQuality(MusicQuality quality) {
        this.quality = quality != null ? quality : MusicQuality.AUTO;
    }

    public MusicQuality getPlayQuality() {
        // A null field reads as AUTO, which keeps getMusicKey and getPlayResource working.
        return playQuality != null ? playQuality : MusicQuality.AUTO;
    }

    public void setPlayQuality(MusicQuality playQuality, String reason) {
        this.playQuality = playQuality;
    }

    public void updateQuality(MusicQuality playQuality, String reason) {
        setPlayQuality(playQuality, reason);
    }

    public MusicQuality getDownloadQuality() {
        return downloadQuality;
    }

    public void setLimitQuality(MusicQuality limitQuality) {
        this.limitQuality = limitQuality;
    }

    public void setLimitQualityMode(LimitQualityMode limitQualityMode) {
        this.limitQualityMode = limitQualityMode;
    }

    public QualityInfo getQualityInfo() {
        return qualityInfo;
    }

    public void setMinfo(String minfo) {
        // An empty or unparsable text replaces the resources with an empty list.
        resources = parseMinfo(minfo);
    }

    /**
     * Reads the server's quality list (minfo text) into the song. Returns the number of
     * qualities read.
     */
    public int parseQualityInfo(String result) {
        List<NetResource> parsed = parseMinfo(result);
        // A fresh QualityInfo is made on every call. Status 1 means at least one quality was read.
        qualityInfo = new QualityInfo();
        qualityInfo.status = parsed.isEmpty() ? 0 : 1;
        // An empty result keeps the old resources, even though status drops to 0. Example: text
        // with two parsable items returns 2 and replaces the list.
        if (!parsed.isEmpty()) {
            resources = parsed;
        }
        return parsed.size();
    }

    private static List<NetResource> parseMinfo(String minfo) {
        List<NetResource> list = new ArrayList<>();
        if (TextUtils.isEmpty(minfo)) {
            return list;
        }
        // String.split drops trailing empty pieces, so a trailing ';' adds no item.
        for (String item : minfo.split(";")) {
            NetResource r = NetResource.parse(item);
            // Items that NetResource.parse rejects, or that have no quality, are skipped silently.
            if (r != null && r.quality != null) {
                list.add(r);
            }
        }
        return list;
    }

    public List<NetResource> getResources() {
        return resources;
    }

    public List<NetResource> getResourceList() {
        return resources;
    }

    public List<NetResource> getQualityList() {
        return resources;
    }

    public List<NetResource> getMinfoList() {
        return resources;
    }

    public NetResource getResource(MusicQuality quality) {
        for (NetResource r : resources) {
            // Returns the first match, so a later duplicate of the same quality is never returned.
            if (r.quality == quality) {
                return r;
            }
        }
        return null;
    }

    public NetResource findResource(MusicQuality quality) {
        return getResource(quality);
    }

    public NetResource getNetResource(MusicQuality quality) {
        return getResource(quality);
    }

    public NetResource getBestResource() {
        NetResource best = null;
        for (NetResource r : resources) {
            // Strictly greater, so on a tie the earlier entry wins. An empty list gives null.
            if (best == null || r.quality.ordinal() > best.quality.ordinal()) {
                best = r;
            }
        }
        return best;
    }

    public NetResource getLowestResource() {
        NetResource low = null;
        for (NetResource r : resources) {
            if (low == null || r.quality.ordinal() < low.quality.ordinal()) {
                low = r;
            }
        }
        return low;
    }

    /** The best resource not above the given quality, else the lowest one. */
    public NetResource getNearestResource(MusicQuality quality) {
        NetResource near = null;
        for (NetResource r : resources) {
            // Keeps the highest entry at or below the target. Example: ordinals 1, 3 and 5 with a
            // target of 4 give 3; a target of 0 finds none and falls back to the lowest, 1.
            if (r.quality.ordinal() <= quality.ordinal()
                    && (near == null || r.quality.ordinal() > near.quality.ordinal())) {
                near = r;
            }
        }
        return near != null ? near : getLowestResource();
    }

    public NetResource getDefaultResource() {
        // The default is the best entry at or below HIGHQUALITY.
        return getNearestResource(MusicQuality.HIGHQUALITY);
    }

    public NetResource getPlayResource() {
        MusicQuality q = getPlayQuality();
        // AUTO ignores any quality limit and takes the default resource.
        if (q == MusicQuality.AUTO) {
            return getDefaultResource();
        }
        // The limit lowers the target only when it ranks below the requested quality and the mode
        // is DOWN_COMPATIBLE. Example: a request of ordinal 5 with a limit of 3 looks up
        // nearest(3); in UP_COMPATIBLE mode the request is used as it is.
        if (limitQuality != null && limitQuality.ordinal() < q.ordinal()
                && limitQualityMode == LimitQualityMode.DOWN_COMPATIBLE) {
            q = limitQuality;
        }
        return getNearestResource(q);
    }

    public boolean isQualityAvailable(MusicQuality quality) {
        return getResource(quality) != null;
    }

    /** A VIP quality needs a VIP song that is free to play; the others only need a resource. */
    public boolean isQualityFree(MusicQuality quality) {
        // Any VIP quality gives false here, whatever the song's flags; a non-VIP quality needs the
        // song to be free to play.
        return quality != null && !quality.isVipQuality() && isPlayFree();
    }

    public boolean isFreeQuality(MusicQuality quality) {
        return isQualityFree(quality);
    }

    public boolean hasQualityRight(MusicQuality quality) {
        // listenRight 1 grants every non-null quality, VIP ones included. A null quality is always
        // false.
        return isQualityFree(quality) || (quality != null && listenRight == 1);
    }

    public boolean isHiRes() {
        // Only checks that a resource exists, not that the user may play it; the same holds for
        // the Dolby, ZPLY and ZPGA501 checks below.
        return isQualityAvailable(MusicQuality.HIRES);
    }

    public boolean isHires() {
        return isHiRes();
    }

    public boolean isHiRs() {
        return isHiRes();
    }

    public boolean hasHiresTag() {
        return isHiRes();
    }

    public boolean isDolby() {
        return isQualityAvailable(MusicQuality.DB);
    }

    public boolean isDb() {
        return isDolby();
    }

    public boolean hasDolbyTag() {
        return isDolby();
    }

    public boolean isZply() {
        return isQualityAvailable(MusicQuality.ZPLY);
    }

    public boolean hasZplyTag() {
        return isZply();
    }

    public boolean isZpga501() {
        return isQualityAvailable(MusicQuality.ZPGA501);
    }

    public boolean hasZpgaTag() {
        return isZpga501();
    }

    public boolean hasEnhanceTag() {
        // Any non-zero effectType counts.
        return effectType != 0;
    }

    // ---- copies and logs

    @Override
    public Music clone() {
        try {
            // The copy is shallow. Its resource list is new, but the NetResource entries,
            // qualityInfo and authInfo are shared with the original.
            Music copy = (Music) super.clone();
            copy.resources = new ArrayList<>(resources);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Music implements Cloneable, so this branch is not reached.
            throw new AssertionError(e);
        }
    }

    public String toDebugString() {
        // Reports only the number of resources, not their contents.
        return "Music{rid=" + rid + ", name=" + name + ", artist=" + artist + ", album=" + album
                + ", duration=" + duration + ", filePath=" + filePath + ", playQuality=" + playQuality
                + ", resources=" + resources.size() + ", pay=" + pay + ", policy=" + policy
                + ", traceId=" + traceId + ", key=" + encodedKey + "}";
    }

    @Override
    public String toString() {
        return toDebugString();
    }

    // ---- Parcelable: the fields that other apps read over AIDL

    protected Music(Parcel in) {
        // The read order must match writeToParcel exactly. Fields that are not sent take their
        // initializer values, so playQuality comes back as AUTO.
        rid = in.readLong();
        name = in.readString();
        artist = in.readString();
        album = in.readString();
        albumId = in.readLong();
        artistId = in.readLong();
        duration = in.readInt();
        filePath = in.readString();
        imageUrl = in.readString();
        sourceType = in.readInt();
        chargeType = in.readInt();
        // The boolean travels as an int, 1 or 0.
        hasMv = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the Parcel constructor; any change breaks reading on the
        // other side.
        dest.writeLong(rid);
        dest.writeString(name);
        dest.writeString(artist);
        dest.writeString(album);
        dest.writeLong(albumId);
        dest.writeLong(artistId);
        dest.writeInt(duration);
        dest.writeString(filePath);
        dest.writeString(imageUrl);
        dest.writeInt(sourceType);
        dest.writeInt(chargeType);
        dest.writeInt(hasMv ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the result is 0.
        return 0;
    }

    /**
     * Parcelable needs this public static field to rebuild objects from a Parcel.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };

    private String payInfo;

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public MusicQuality getLimitQuality() {
        return limitQuality;
    }

    public LimitQualityMode getLimitQualityMode() {
        return limitQualityMode;
    }

    /** The resource of exactly this quality, null when the song has none. */
    public NetResource getExactResource(MusicQuality quality) {
        // Unlike getNearestResource, this never falls back to another quality.
        return getResource(quality);
    }

    /** The pay type the list answer gave (paytype.PayTypeConverter): 1 VIP, 2 bought, 0 free. */
    public int payType;

    /**
     * The pay checks above read pay and chargeType, not this field.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }
}
