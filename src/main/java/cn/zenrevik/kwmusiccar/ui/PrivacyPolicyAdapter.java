package cn.zenrevik.kwmusiccar.ui;

/**
 * Package-private type that declares no members beyond implementing AppPrivacyPolicy.DialogAction.
 */
class PrivacyPolicyAdapter implements AppPrivacyPolicy.DialogAction {
}
