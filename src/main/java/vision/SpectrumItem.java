package vision;

/**
 * One spectrum style of now playing: its effect name, the label shown, who may use it (0 all,
 * 1 car VIP, 2 super VIP), the VIP page it links to, and whether it is the chosen one.
 */
public class SpectrumItem {
    private final String effectName;
    private final String name;
    private final int vipType;
    private final String link;
    private boolean selected;

    public SpectrumItem(String effectName, String name, int vipType, String link) {
        this.effectName = effectName;
        this.name = name;
        this.vipType = vipType;
        this.link = link;
    }

    public String getEffectName() {
        return effectName;
    }

    public String getName() {
        return name;
    }

    public int getVipType() {
        return vipType;
    }

    public String getLink() {
        return link;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
