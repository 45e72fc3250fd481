package cn.zenrevik.bean.online;

import java.io.Serializable;
public class BookChargeInfo implements Serializable {
}
