/*
 * Adapts the AIDL download callback stub into typed callbacks. The final Start and Finish binder
 * methods convert their int codes into DataSrc and ErrorCode by ordinal, then call the abstract
 * onDownloadStarted and onDownloadFinished. Subclasses implement progress directly on the binder
 * method and may override the empty NotifyResult and AntiStealing_InvalidSid hooks.
 */
package cn.zenrevik.mod.download;

import android.os.RemoteException;

import cn.zenrevik.bean.ErrorExtraInfo;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;

/**
 * 下载回调类。
 */
public abstract class DownloadDelegate extends AIDLDownloadDelegate.Stub {

	/**
	 * The ordinal order is the mapping: DownloadDelegate_Finish decodes the int with
	 * values()[errorcode], so inserting or reordering constants changes which error a code means.
	 * A code outside 0 to 14 throws ArrayIndexOutOfBoundsException.
	 */
	public enum ErrorCode {
		// 下载成功
		SUCCESS,

		// 防吸血返回失败
		ANTISTEALING_FAILED,
		// CheckToken 返回失败
		CHECK_TOKEN_FAILED,
		// 国外接口返回，不允许下载
		OVERSEAS_NOCOPYRIGHT,
		// 国外接口返回，不允许播放
		ANTISTEAL_DISABLEPLAYED,
		// 无效sid
		CHECK_INVALID_SID,

		// 没有网络
		NO_NET,
		// 网络错误
		NET_ERROR,
		// IO
		IO_ERROR,

		// 没有SD卡
		NO_SDCARD,
		// 空间不足
		NOSPACE,
		// 已经达到下载的空间限制
		LIMIT_SPACE,
		// 只允许在wifi下使用
		ONLYWIFI,

		// 文件读写错误
		FILE_IO_ERROR,
		// 原因未知
		OTHERS

	}

	/**
	 * Also decoded by ordinal, in DownloadDelegate_Start: 0 is NET, 1 is LOCAL_PART and 2 is
	 * LOCAL_FULL, and any other value throws.
	 */
	public enum DataSrc {
		// 数据来自网络
		NET,
		// 数据来自本地已经下载的部分
		LOCAL_PART,
		// 数据来自本地整个文件
		LOCAL_FULL
	}

	@Override
	public void DownloadDelegate_NotifyResult(int downloadId,
			ErrorExtraInfo result) {

	}

	@Override
	public final void DownloadDelegate_Start(int downloadId, int totalLen,
			String type, String savePath, int audioQuality, int retryCount,
			int disableHttpStream, int src, long localCurLen, long totalSize) {
		onDownloadStarted(downloadId, totalLen, type, savePath, audioQuality,
				retryCount, disableHttpStream, DataSrc.values()[src],
				localCurLen, totalSize);
	}

	public abstract void onDownloadStarted(int downloadId, int totalLen,
			String type, String savePath, int audioQuality, int retryCount,
			int disableHttpStream, DataSrc src, long localCurLen, long totalSize);


	@Override
	public abstract void DownloadDelegate_Progress(int downloadId, int curLen,
			int recentAverageSpeed, int retryCount, float percent);

	public abstract void onDownloadFinished(int downloadId, int totalLen,
			ErrorCode errorCode, String savePath, int retryCount,
                                            ErrorExtraInfo result);

	@Override
	public final void DownloadDelegate_Finish(int downloadId, int totalLen,
			int errorcode, String sravePath, int retryCount,
                                              ErrorExtraInfo result) {
		onDownloadFinished(downloadId, totalLen,
				ErrorCode.values()[errorcode], sravePath, retryCount, result);
	}

	@Override
	public void AntiStealing_InvalidSid(int retry_count, int errorCode)
			throws RemoteException {
	}

}
