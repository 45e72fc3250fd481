package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The app configuration the server sends (read through the open API; no member is read yet).
 */
public class AppConfig implements Serializable {
}
