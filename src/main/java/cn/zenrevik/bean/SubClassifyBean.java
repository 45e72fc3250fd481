package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * A sub-category of an audiobook category.
 */
public class SubClassifyBean implements Serializable {

    public String id;
    public String categoryId;
    public String className;
}
