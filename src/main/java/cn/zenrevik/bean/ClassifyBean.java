package cn.zenrevik.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An audiobook category with its sub-categories.
 */
public class ClassifyBean implements Serializable {

    public String id;
    public String name;
    public List<SubClassifyBean> subClassifyBeanList;
}
