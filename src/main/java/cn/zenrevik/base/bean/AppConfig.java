package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The app configuration the server sends for an activity id: the dialog it shows (title, message).
 */
public class AppConfig extends LinkDialogInfo implements Serializable {
}
