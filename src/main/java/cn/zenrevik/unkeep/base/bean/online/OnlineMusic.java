package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A section of songs.
 */
public class OnlineMusic extends BaseOnlineSection {
}
