package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * A strong-login rule as the server sends it.
 */
public class StrongLoginInfo implements Serializable {

    public long id;
    public int type;
    public int num;
    public int cycle;
    public int scope;
    public long updateTime;
    public long curTime;
    public String audioUrl;
    public String audioMd5;
    public String content;
    public String skipUrl;
}
