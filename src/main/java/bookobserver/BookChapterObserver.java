package bookobserver;

import java.util.List;

import cn.zenrevik.bean.ChapterBean;

/**
 * Told when a page of an audiobook's chapters has loaded (200), was empty (1000) or failed.
 */
public interface BookChapterObserver extends cn.zenrevik.base.messagemgr.BaseMessage {
    void onChaptersLoaded(boolean isLoadMore, List<ChapterBean> chapters, int statusCode);
}
