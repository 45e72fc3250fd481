/*
 * A Music item that carries the audio ad data it was built from.
 */
package cn.zenrevik.mod.ad.base

import cn.zenrevik.base.bean.Music
import skin.api.AdBean

/**
 * class: AudioAdMusic
 * des:携带音频广告数据的 Music。
 */
class AudioAdMusic(entity: AdBean) : Music() {
   val entity: AdBean = entity
}
