package cn.zenrevik.kwmusiccar.priletra.recent

import cn.zenrevik.bean.RecentBean
import cn.zenrevik.mod.playcontrol.PlayerState

/**
 * The kids zone's recent chapter and whether the player is on it (INIT when it is not).
 */
data class ChapterUiState(val status: PlayerState.Status, val bean: RecentBean?)
