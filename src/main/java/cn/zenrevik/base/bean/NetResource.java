/*
 * Holds one quality a song can be fetched in and builds it from one server minfo item. parse
 * splits the item into key:value pairs and fills bitrate, format and size. It then passes the
 * level, bitrate and format to qualityOf to pick the MusicQuality. parseSize turns the size text
 * into bytes, and the constructor and parse both set size and fileSize to the same value.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * One quality a song can be fetched in: its quality, bitrate (kbps), format and size (bytes).
 */
public class NetResource implements Serializable {

    /**
     * parse matches these names against the upper-cased format value with valueOf, so a format
     * outside these seven makes parse return null.
     */
    public enum Format {
        AAC, MP3, WMA, APE, FLAC, EC3, MP4
    }

    public MusicQuality quality;
    public int bitrate;
    public Format format;
    public long size;
    /**
     * The constructor and parse both set this to the same byte count as size.
     */
    public long fileSize;

    public NetResource() {
    }

    public NetResource(MusicQuality quality, int bitrate, Format format, long size) {
        this.quality = quality;
        this.bitrate = bitrate;
        this.format = format;
        this.size = size;
        this.fileSize = size;
    }

    /**
     * Reads one minfo item such as "level:h,bitrate:320,format:mp3,size:10.21Mb". Returns null
     * for an item without a known format.
     */
    public static NetResource parse(String item) {
        if (item == null) {
            return null;
        }
        String level = null;
        NetResource r = new NetResource();
        for (String pair : item.split(",")) {
            int colon = pair.indexOf(':');
            // A pair with no colon, or with the colon first (an empty key), is skipped instead of
            // rejecting the whole item.
            if (colon <= 0) {
                continue;
            }
            String key = pair.substring(0, colon).trim().toLowerCase();
            String value = pair.substring(colon + 1).trim();
            try {
                if ("level".equals(key)) {
                    level = value.toLowerCase();
                } else if ("bitrate".equals(key)) {
                    r.bitrate = Integer.parseInt(value);
                } else if ("format".equals(key)) {
                    r.format = Format.valueOf(value.toUpperCase());
                } else if ("size".equals(key)) {
                    r.size = parseSize(value);
                    r.fileSize = r.size;
                }
            } catch (IllegalArgumentException e) {
                // NumberFormatException is an IllegalArgumentException, so a bad bitrate or size
                // number rejects the whole item, the same as an unknown format.
                return null;
            }
        }
        if (r.format == null) {
            return null;
        }
        // The quality is chosen after the loop because level, bitrate and format may come in any
        // order in the item.
        r.quality = qualityOf(level, r.bitrate, r.format);
        return r;
    }

    /** The quality of the item's level; an item without a known level goes by its bitrate. */
    private static MusicQuality qualityOf(String level, int bitrate, Format format) {
        for (MusicQuality q : MusicQuality.values()) {
            // AUTO is skipped, so an item's level never resolves to it; a null level matches
            // nothing and falls through to the bitrate rules.
            if (q != MusicQuality.AUTO && q.level.equals(level)) {
                return q;
            }
        }
        // Example with no known level: bitrate 320 and mp3 is not EC3, not above 2000 and not
        // above 320, but is above 128, so it gives PERFECT; flac at 900 gives LOSSLESS.
        if (format == Format.EC3) {
            return MusicQuality.DB;
        }
        if (bitrate > 2000) {
            return MusicQuality.HIRES;
        }
        if (bitrate > 320 || format == Format.FLAC || format == Format.APE) {
            return MusicQuality.LOSSLESS;
        }
        if (bitrate > 128) {
            return MusicQuality.PERFECT;
        }
        if (bitrate > 64) {
            return MusicQuality.HIGHQUALITY;
        }
        return MusicQuality.FLUENT;
    }

    /** "10.21Mb" or "512Kb" or a plain byte count, in bytes. */
    private static long parseSize(String value) {
        String v = value.toLowerCase();
        double factor = 1;
        if (v.endsWith("mb")) {
            factor = 1024 * 1024;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("kb")) {
            factor = 1024;
            v = v.substring(0, v.length() - 2);
        }
        // Example: "10.21Mb" is lower-cased, loses "mb", and 10.21 × 1048576 = 10705960.96 is cut
        // to 10705960. Any other suffix fails in parseDouble and makes parse return null.
        return (long) (Double.parseDouble(v.trim()) * factor);
    }
}
