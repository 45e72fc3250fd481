package provider

import cn.zenrevik.mod.userinfo.UserInfoHelper

/**
 * The account and library settings of this build: sign-in is offered, albums are shown, the
 * image and log caches may be cleared, and the grid widths of the library pages.
 */
object AccountProvider {
    @JvmStatic
    fun getInstance(): AccountProvider = this

    fun isLoggedIn(): Boolean = UserInfoHelper.isLoginValid()

    fun isLoginSupported(): Boolean = true

    fun isAlbumEnabled(): Boolean = true

    fun isGlideCacheEnabled(): Boolean = true

    fun isXLogEnabled(): Boolean = true

    fun getSpanCount(): Int = 4

    fun getArtistSpanCount(): Int = 5
}
