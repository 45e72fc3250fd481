package app.pending;

/**
 * 升级处理
 */

class UpgradeHandler extends ApkUpdater {

}
