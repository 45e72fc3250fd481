/*
 * Callback for a tap on a recent-book cell, given that cell's RecentBean.
 */
package cn.zenrevik.kwmusiccar.priletra.recent

import cn.zenrevik.bean.RecentBean

interface OnRecentItemClickListener {
    fun onItemClick(recentBean: RecentBean)
}
