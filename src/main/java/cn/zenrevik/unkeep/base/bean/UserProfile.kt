/*
 * A bean with setters for a nickname and an avatar URL.
 */
package cn.zenrevik.unkeep.base.bean

class UserProfile {
    fun setNickname(nickname: String) {}
    fun setAvatarUrl(avatarUrl: String) {}
}
