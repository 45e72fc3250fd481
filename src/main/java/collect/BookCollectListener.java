package collect;

import cn.zenrevik.bean.BookBean;
import listener.SimpleNotifyListener;

/**
 * Hears the book shelf: a change of the shelf (onNotify, as FavoriteManager tells its observers)
 * or of one book's collected state. The pages override the callbacks they need under the names
 * they use; each name hands on to its synonyms.
 */
public abstract class BookCollectListener implements SimpleNotifyListener {
    @Override
    public void onNotify() {
        onCollectListChanged();
    }

    /** The shelf changed; read it again. */
    public void onCollectListChanged() {
        onCollectReset();
        onBookRefresh();
    }

    public void onCollectReset() {
    }

    public void onBookRefresh() {
    }

    /** The book was collected (true) or taken off the shelf. */
    public void onBookCollectChanged(BookBean book, boolean collected) {
        onCollectChanged(book, collected);
    }

    public void onCollectChanged(BookBean book, boolean collected) {
    }

    public void onCollectFail() {
    }
}
