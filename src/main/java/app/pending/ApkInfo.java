/*
 * Holds a download URL, size and target version for an update package; only the URL has a getter,
 * and toString prints all three fields.
 */
package app.pending;

public class ApkInfo {

	private String apkUrl;
	private long apkSize;
	private long targetVersion;

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkSize(long apkSize) {
		this.apkSize = apkSize;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	@Override
	public String toString() {
		return "ApkInfo{" +
				"apkUrl='" + apkUrl + '\'' +
				", apkSize=" + apkSize +
				", targetVersion=" + targetVersion +
				'}';
	}
}
