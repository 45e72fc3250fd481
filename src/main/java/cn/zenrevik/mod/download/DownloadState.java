package cn.zenrevik.mod.download;

/**
 * State of a song or MV download task. The ordinal is the code stored in the database.
 */
public enum DownloadState {
	Waiting,
	Preparing,
	Downloading,
	Paused,
	Failed,
	Finished;

	/**
	 * Codes outside the range give Waiting.
	 */
	public static DownloadState fromInt(int code) {
		DownloadState[] values = values();
		return code >= 0 && code < values.length ? values[code] : Waiting;
	}
}
