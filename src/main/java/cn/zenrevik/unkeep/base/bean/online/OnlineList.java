package cn.zenrevik.unkeep.base.bean.online;

import java.io.Serializable;
public class OnlineList implements Serializable {
}
