package com.zenrevik.h5.util

/**
 * The agreements the app shows as web pages: the privacy policy, the user agreement and the VIP
 * user agreement.
 */
enum class PrivacyType {
    PRIVACY,
    USER_PRIVACY,
    VIP_USER_PRIVACY
}
