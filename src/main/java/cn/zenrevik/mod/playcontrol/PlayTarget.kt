/*
 * Pairs a playable item's id with a fixed playType code; each factory handles one item kind
 * (music, FM or book) and turns a null input into a null result.
 */
package cn.zenrevik.mod.playcontrol

import cn.zenrevik.base.bean.Music
import cn.zenrevik.base.bean.fm.FMContent
import cn.zenrevik.bean.BookBean

class PlayTarget(private val playType: Int, private val id: Long) {
    fun getTargetId() = id

    override fun toString(): String {
        // Both fields appear in the text, e.g. a music item with rid 42 prints as playType:1
        // id:42.
        return "playType:$playType id:$id"
    }

    companion object {
        @JvmStatic
        fun ofMusic(music: Music?): PlayTarget? {
            if (music == null) {
                return null
            }
            return PlayTarget(1, music.rid)
        }

        @JvmStatic
        fun ofFm(song: FMContent?): PlayTarget? {
            if (song == null) {
                return null
            }
            return PlayTarget(5, song.getFmId())
        }

        @JvmStatic
        fun ofBook(book: BookBean?): PlayTarget? {
            if (book == null) {
                return null
            }
            // The book id goes through toLong() to fit the Long id field.
            return PlayTarget(4, book.mBookId.toLong())
        }
    }
}
