package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The latest service info the server sends: the sign-in link (LoginDialogPatternUtil reads it as one).
 */
public class SystemInfo extends LinkInfo implements Serializable {
}
