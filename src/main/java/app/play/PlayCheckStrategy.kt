package app.play

import cn.zenrevik.base.bean.Music

/**
 * Picks the file a song plays from (its own file, a download or the play cache) and writes it to
 * music.filePath. A strategy overrides the step it takes.
 */
interface PlayCheckStrategy {
    fun checkPath(music: Music?, autoRead: Boolean) {}

    fun checkLocalFile(music: Music?, hasFreeTime: Boolean) {}
}
