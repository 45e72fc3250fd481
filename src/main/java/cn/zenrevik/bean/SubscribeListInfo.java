package cn.zenrevik.bean;

import java.io.Serializable;
public class SubscribeListInfo implements Serializable {
}
