package cn.zenrevik.kwmusiccar.ui.adapter;

/**
 * One quality choice of a song: its MusicQuality ordinal (quality for playback, qualityOrdinal
 * for downloads, with level the download option number), its name and description, size, and
 * whether it is chosen, above high quality, unavailable or outside the user's rights.
 */
public class QualityItem {
    public int quality;
    public int qualityOrdinal;
    public int level;
    public String name;
    public String description;
    public String sizeText;
    public long size;
    public boolean selected;
    public boolean aboveHighQuality;
    public boolean disabled;
    public boolean unavailable;
    public boolean restricted;
}
