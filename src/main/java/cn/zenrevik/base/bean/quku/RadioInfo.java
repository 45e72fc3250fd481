package cn.zenrevik.base.bean.quku;

/**
 * A radio station (endless stream of songs).
 */
public class RadioInfo extends BaseQukuItem {

    /** The radio id as a number, when the list gave it as text beside the id. */
    private int numericId;

    public void setImg(String img) {
        setImageUrl(img);
    }

    public void setPic(String pic) {
        setImageUrl(pic);
    }

    public void setNumericId(int numericId) {
        this.numericId = numericId;
    }

    public int getRadioId() {
        return numericId != 0 ? numericId : (int) getId();
    }

    public int getRid() {
        return getRadioId();
    }
}
