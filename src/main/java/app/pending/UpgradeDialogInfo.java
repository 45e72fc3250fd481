/*
 * Plain holder for one parsed upgrade-popup config. UpgradeDialogController.parseDialogInfo fills
 * it, and the controller reads it when deciding, building and showing the dialog. It does no
 * validation, so each field keeps whatever the parser set.
 */
package app.pending;

/**
 * 更新弹窗业务对象
 */

public class UpgradeDialogInfo {
    /**
     * 弹窗背景图
     */
    private String backgroundPic;
    /**
     * 跳出按钮图片
     */
    private String leftBtnPic;
    /**
     * 安装按钮图片
     */
    private String rightBtnPic;
    /**
     * 安装包
     */
    private ApkInfo apkInfo;
    /**
     * 是否强制升级
     */
    private boolean forceUpgrade;
    /**
     * 是否提前下载安装包
     */
    private boolean downloadApkFirst;
    /**
     * 可弹窗天数
     */
    private int popDay;
    /**
     * 每天可弹窗次数
     */
    private int oneDayPop;
    /**
     * 弹窗ID
     */
    private long id;


    public ApkInfo getApkInfo() {
        return apkInfo;
    }

    public String getBackgroundPic() {
        return backgroundPic;
    }

    /**
     * Compared with the stored id; a different value resets every stored counter from this object.
     */
    public long getId() {
        return id;
    }

    public String getLeftBtnPic() {
        return leftBtnPic;
    }

    /**
     * Seeds both today's remaining shows and the daily refill quota when a new id is seen.
     */
    public int getOneDayPop() {
        return oneDayPop;
    }

    /**
     * Seeds the stored day counter, which ShowCallback lowers on the first show of each day.
     */
    public int getPopDay() {
        return popDay;
    }

    public String getRightBtnPic() {
        return rightBtnPic;
    }

    public boolean isDownloadApkFirst() {
        return downloadApkFirst;
    }

    public boolean isForceUpgrade() {
        return forceUpgrade;
    }

    public void setApkInfo(ApkInfo apkInfo) {
        this.apkInfo = apkInfo;
    }

    public void setBackgroundPic(String backgroundPic) {
        this.backgroundPic = backgroundPic;
    }

    public void setDownloadApkFirst(boolean downloadApkFirst) {
        this.downloadApkFirst = downloadApkFirst;
    }

    public void setForceUpgrade(boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLeftBtnPic(String leftBtnPic) {
        this.leftBtnPic = leftBtnPic;
    }

    public void setOneDayPop(int oneDayPop) {
        this.oneDayPop = oneDayPop;
    }

    public void setPopDay(int popDay) {
        this.popDay = popDay;
    }

    public void setRightBtnPic(String rightBtnPic) {
        this.rightBtnPic = rightBtnPic;
    }

    /**
     * Prints every field, with the apk info printed through its own toString.
     */
    @Override
    public String toString() {
        return "UpgradeDialogInfo{" +
                "backgroundPicUrl='" + backgroundPic + '\'' +
                ", leftBtnPicUrl='" + leftBtnPic + '\'' +
                ", rightBtnPicUrl='" + rightBtnPic + '\'' +
                ", mApkInfo=" + apkInfo +
                ", isForceUpgrade=" + forceUpgrade +
                ", isDownloadApkFirst=" + downloadApkFirst +
                ", popDay=" + popDay +
                ", oneDayPop=" + oneDayPop +
                ", id=" + id +
                '}';
    }
}
