package cn.zenrevik.bean.online;

import java.io.Serializable;

/**
 * How an audiobook is charged.
 */
public class BookChargeInfo implements Serializable {

    public long bookId;
    public boolean isVIP;
    public int payType;
    public int price;
}
