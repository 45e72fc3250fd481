package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * What a key lookup returns (read through the open API; no member is read yet).
 */
public class UidSidInfo implements Serializable {
}
