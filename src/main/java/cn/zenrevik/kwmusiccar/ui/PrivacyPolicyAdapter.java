package cn.zenrevik.kwmusiccar.ui;

/**
 * Package-private base for a DialogAction; a subclass supplies onAction.
 */
abstract class PrivacyPolicyAdapter implements AppPrivacyPolicy.DialogAction {
}
