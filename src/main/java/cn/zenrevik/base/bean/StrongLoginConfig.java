package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * The strong-login prompt settings (audio prompt, how often, where).
 */
public class StrongLoginConfig implements Serializable {

    public long id;
    public long timestamp;
    public int frequency;
    public int scope;
    public String audioUrl;
    public String audioMd5;
    public String desc;
    public String descUrl;
    public boolean fromServer;
}
