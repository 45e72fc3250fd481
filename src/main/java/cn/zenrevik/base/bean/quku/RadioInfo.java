package cn.zenrevik.base.bean.quku;

/**
 * A radio station (endless stream of songs).
 */
public class RadioInfo extends BaseQukuItem {

    public void setImg(String img) {
        setImageUrl(img);
    }

    public void setPic(String pic) {
        setImageUrl(pic);
    }

    public int getRadioId() {
        return (int) getQukuId();
    }

    public int getRid() {
        return getRadioId();
    }

    private int numericId;

    public void setNumericId(int numericId) {
        this.numericId = numericId;
    }
}
