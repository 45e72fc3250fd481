package cn.zenrevik.changtingkit.mgr.download;

/**
 * State of an audiobook chapter download. The ordinal is the value of the "state" column.
 */
public enum DownloadState {
    Waiting,
    Downloading,
    Paused,
    Failed,
    Finished,
    /** Not queued yet: the chapter's address is being fetched. */
    Preparing
}
