package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

/**
 * A section of song lists.
 */
public class OnlineList extends BaseOnlineSection {
}
