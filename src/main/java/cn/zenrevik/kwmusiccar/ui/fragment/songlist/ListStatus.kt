/*
 * Bundles a song list's load state: UI status, loaded music list, error code and load-more flag.
 */
package cn.zenrevik.kwmusiccar.ui.fragment.songlist

import cn.zenrevik.base.bean.KwList
import cn.zenrevik.base.bean.Music
import cn.zenrevik.kwmusiccar.ui.bean.UIState

data class ListStatus(
    val status: UIState = UIState.LOADING, val musicKwList: KwList<Music>? = null, val errorCode: Int = 0,
    val isLoadMore: Boolean = false
)
