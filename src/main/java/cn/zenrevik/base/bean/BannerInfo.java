package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A banner of a page position (read through the open API; no member is read yet).
 */
public class BannerInfo implements Serializable {
}
