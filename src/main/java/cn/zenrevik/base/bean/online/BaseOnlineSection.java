package cn.zenrevik.base.bean.online;

import java.io.Serializable;
public class BaseOnlineSection implements Serializable {
}
