package cn.zenrevik.mod.limitfreeplay;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import cn.zenrevik.base.bean.Music;

/**
 * Limited-free play: an offer (ZenraTroInfo) lets a song, or a module such as "gxh_mc" (daily
 * recommendation) or "guess_like", play without VIP for a number of plays or until a time.
 * Offers come from the server configuration through update(); a song without an offer is not
 * free, and a used-up or expired offer frees nothing.
 */
public final class ZenraTroManager {
    private static final Map<String, Offer> offers = new HashMap<>();

    private static final class Offer {
        final ZenraTroInfo info;
        final int type;
        int remainingCount;
        final long endTime;

        Offer(ZenraTroInfo info, int type, int remainingCount, long endTime) {
            this.info = info;
            this.type = type;
            this.remainingCount = remainingCount;
            this.endTime = endTime;
        }

        boolean isValid() {
            return type == ZenraTroType.TYPE_NUM.value ? remainingCount > 0 : System.currentTimeMillis() < endTime;
        }
    }

    private ZenraTroManager() {
    }

    /** Registers (or with null info removes) the offer for a song rid or a module key. */
    public static synchronized void update(String id, ZenraTroInfo info, int type, int remainingCount, long endTime) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        if (info == null) {
            offers.remove(id);
        } else {
            info.setType(type);
            offers.put(id, new Offer(info, type, remainingCount, endTime));
        }
    }

    private static synchronized Offer offer(String id) {
        return TextUtils.isEmpty(id) ? null : offers.get(id);
    }

    private static String key(Music music) {
        return music == null ? null : String.valueOf(music.rid);
    }

    public static ZenraTroInfo getZenraTroInfo(String id) {
        Offer offer = offer(id);
        return offer == null ? null : offer.info;
    }

    public static ZenraTroInfo getZenraTroInfo(long rid) {
        return getZenraTroInfo(String.valueOf(rid));
    }

    public static ZenraTroInfo getInfo(String module) {
        return getZenraTroInfo(module);
    }

    public static ZenraTroInfo getLimitInfo(String module) {
        return getZenraTroInfo(module);
    }

    /** Plays left, -1 without a count offer. */
    public static synchronized int getRemainingCount(String id) {
        Offer offer = offer(id);
        return offer == null || offer.type != ZenraTroType.TYPE_NUM.value ? -1 : offer.remainingCount;
    }

    /** Milliseconds left, 0 without a time offer. */
    public static synchronized long getRemainingTime(String id) {
        Offer offer = offer(id);
        return offer == null || offer.type != ZenraTroType.TYPE_TIME.value ? 0 : Math.max(0, offer.endTime - System.currentTimeMillis());
    }

    /** The song has a limited-free offer (used up or not). */
    public static boolean isZenraTroMusic(Music music) {
        return offer(key(music)) != null;
    }

    public static boolean isZenraTro(Music music) {
        return isZenraTroMusic(music);
    }

    /** The song's offer still frees it. */
    public static synchronized boolean isFreeToPlay(Music music) {
        Offer offer = offer(key(music));
        return offer != null && offer.isValid();
    }

    public static boolean isLimited(Music music) {
        return isFreeToPlay(music);
    }

    public static boolean isTestFreePlay(Music music) {
        return isFreeToPlay(music);
    }

    /** Uses one play of the song's offer (when consume); false when it frees nothing. */
    public static synchronized boolean tryZenraTroPlay(Music music, boolean consume) {
        Offer offer = offer(key(music));
        if (offer == null || !offer.isValid()) {
            return false;
        }
        if (consume && offer.type == ZenraTroType.TYPE_NUM.value) {
            offer.remainingCount--;
        }
        return true;
    }

    private static synchronized boolean moduleFree(String module) {
        Offer offer = offer(module);
        return offer != null && offer.isValid();
    }

    public static boolean isEnabled() {
        return moduleFree("gxh_mc");
    }

    public static boolean isDayLimitEnabled() {
        return moduleFree("gxh_mc");
    }

    public static boolean isDailyRecomFree() {
        return moduleFree("gxh_mc");
    }

    public static boolean isGuessLimitEnabled() {
        return moduleFree("guess_like");
    }

    public static boolean isLikeRecFree() {
        return moduleFree("guess_like");
    }
}
