/*
 * Groups charts under one name; getBillboardList and getBillboards return the same list object, so
 * changes made through either are seen by both.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A group of charts under one name.
 */
public class BillboardInfoV2 implements Serializable {

    private String name;
    /**
     * Starts empty rather than null, until setBillboardList replaces it.
     */
    private List<BillboardInfo> billboardList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BillboardInfo> getBillboardList() {
        return billboardList;
    }

    public void setBillboardList(List<BillboardInfo> billboardList) {
        this.billboardList = billboardList;
    }

    public List<BillboardInfo> getBillboards() {
        return billboardList;
    }
}
