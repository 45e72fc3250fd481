package cn.zenrevik.bean;

import java.io.Serializable;

/**
 * The audiobooks the user subscribed to (no member is read yet).
 */
public class SubscribeListInfo implements Serializable {
}
