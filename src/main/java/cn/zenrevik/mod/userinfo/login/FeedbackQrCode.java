package cn.zenrevik.mod.userinfo.login;

import java.io.Serializable;

/**
 * The feedback QR code the sign-in server gives for a login token (no member is read yet).
 */
public class FeedbackQrCode implements Serializable {
}
