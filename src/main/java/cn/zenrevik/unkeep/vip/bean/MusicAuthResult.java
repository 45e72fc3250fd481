package cn.zenrevik.unkeep.vip.bean;

import java.io.Serializable;

/**
 * The user's VIP state as the charge check returns it.
 */
public class MusicAuthResult implements Serializable {

    public int chargeType;
    public int vipStatus;
}
