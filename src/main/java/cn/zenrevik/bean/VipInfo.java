package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * The audiobook VIP state of the user (no member is read yet).
 */
public class VipInfo implements Serializable {
}
