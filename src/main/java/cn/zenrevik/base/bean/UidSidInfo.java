package cn.zenrevik.base.bean;

import java.io.Serializable;

/**
 * What a key lookup returns: the temporary account (uid, sid, token) of the key.
 */
public class UidSidInfo extends TempUserInfo implements Serializable {
}
