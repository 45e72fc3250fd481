package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The latest service info the server sends (read through the open API; no member is read yet).
 */
public class SystemInfo implements Serializable {
}
