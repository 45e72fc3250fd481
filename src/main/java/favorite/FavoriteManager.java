/*
 * Keeps the user's collected audiobooks in an insertion-ordered map keyed by book id. The map is
 * read lazily from the "favorite" preferences section as Gson JSON by the first call that needs
 * it, then written back whole after each change. Each change saves and then posts two
 * notifications under OBSERVER_FAVORITE, a SimpleNotifyListener one for the shelf and a
 * BookCollectListener one for the book, both run later on the main thread. The public methods
 * answer through several callback interfaces, each with its own result codes. Vinyl albums are not
 * stored locally: their state is read from and changed on the server through KwApiV2.
 */
package favorite;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.zenrevik.bean.BookBean;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import collect.BookCollectListener;
import event.EventBus;
import h2.FavoriteCallback;
import listener.SimpleNotifyListener;
import prefs.PreferenceHelper;

/**
 * The signed-in user's book shelf: the audiobooks collected (subscribed), newest first, kept in
 * the preferences. Changes are told to OBSERVER_FAVORITE listeners: the shelf's, then the book's.
 */
public final class FavoriteManager {
    /**
     * One key serves both listener kinds, because the bus picks observers by the callback's type
     * argument.
     */
    public static final String OBSERVER_FAVORITE = "OBSERVER_FAVORITE";
    private static final String SECTION = "favorite";
    private static final String KEY_BOOKS = "books";
    private static final FavoriteManager instance = new FavoriteManager();

    /**
     * Insertion order is collect order, oldest first; getFavorites reverses a copy to show newest
     * first.
     */
    private final Map<Long, BookBean> books = new LinkedHashMap<>();
    /**
     * Set before parsing, so a shelf that fails to parse is not read again and stays empty for
     * this run.
     */
    private boolean loaded;

    public static FavoriteManager getInstance() {
        return instance;
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        String json = PreferenceHelper.getString(SECTION, KEY_BOOKS, "");
        if (json == null || json.isEmpty()) {
            return;
        }
        try {
            List<BookBean> list = new Gson().fromJson(json, new TypeToken<List<BookBean>>() {
            }.getType());
            for (BookBean book : list) {
                // A duplicate id in the stored JSON keeps its first position but takes the later
                // book's data.
                books.put(book.mBookId, book);
            }
        } catch (RuntimeException ignored) {
            // an unreadable shelf starts empty
        }
    }

    private synchronized void save() {
        PreferenceHelper.setString(SECTION, KEY_BOOKS, new Gson().toJson(new ArrayList<>(books.values())), false);
        // notifyObservers only posts to the main handler, so listeners run after this returns,
        // even when save is called on the main thread.
        EventBus.getInstance().notifyObservers(OBSERVER_FAVORITE, new EventBus.EventCallback<SimpleNotifyListener>() {
            @Override
            public void call() {
                ob.onNotify();
            }
        });
    }

    public synchronized boolean isCollected(long bookId) {
        load();
        return books.containsKey(bookId);
    }

    /** The shelf, newest first. */
    public synchronized List<BookBean> getFavorites() {
        load();
        List<BookBean> list = new ArrayList<>(books.values());
        // A copy, so callers can't change the map. Example: collect A, then B; the map holds A,B
        // and this returns [B, A].
        java.util.Collections.reverse(list);
        return list;
    }

    /** Adds or removes the book; returns whether it is on the shelf now. */
    private synchronized boolean toggle(BookBean book) {
        load();
        boolean collected;
        // A non-null remove result means the book was on the shelf, so this call takes it off.
        if (books.remove(book.mBookId) != null) {
            collected = false;
        } else {
            books.put(book.mBookId, book);
            collected = true;
        }
        save();
        // Runs after save, so the shelf notification is posted before the book notification.
        notifyBook(book, collected);
        return collected;
    }

    private synchronized void add(BookBean book) {
        load();
        // Removing first moves a book that is already collected to the newest place, because put
        // on an existing key keeps its old position. Example: shelf A,B and add(A) gives B,A.
        books.remove(book.mBookId);
        books.put(book.mBookId, book);
        save();
        // Always reports collected, even if the book was already on the shelf.
        notifyBook(book, true);
    }

    /** Tells the book listeners that this book was collected (true) or taken off the shelf. */
    private void notifyBook(BookBean book, boolean collected) {
        EventBus.getInstance().notifyObservers(OBSERVER_FAVORITE, new EventBus.EventCallback<BookCollectListener>() {
            @Override
            public void call() {
                ob.onBookCollectChanged(book, collected);
            }
        });
    }

    /**
     * Clearing notifies only the shelf listeners; no book listener hears of the removed books.
     */
    public synchronized void clear() {
        load();
        books.clear();
        save();
    }

    /** 2 collected, 1 not. */
    public void checkFavorite(long bookId, FavoriteQuery.Callback callback) {
        // Answers at once from the local shelf; it never reports NET_ERROR.
        callback.onStatus(isCollected(bookId) ? FavoriteQuery.COLLECTED : FavoriteQuery.NOT_COLLECTED);
    }

    /** 2 subscribed, 1 not, -1 not signed in. */
    public void querySubscribe(long bookId, FavoriteCallback.ResultCallback callback) {
        // Only this query checks sign-in; the toggles and subscribe change the shelf without it.
        if (!UserInfoHelper.isLoginValid()) {
            callback.onFavoriteResult(-1);
            return;
        }
        callback.onFavoriteResult(isCollected(bookId) ? 2 : 1);
    }

    public void toggleFavorite(BookBean book, BookFavorite.FavoriteCallback callback) {
        if (book == null) {
            callback.onError();
            return;
        }
        // A null book gets onError and leaves the shelf untouched.
        callback.onResult(toggle(book));
    }

    public void toggleFavorite(BookBean book, FavoriteRequest.FavoriteCallback callback) {
        if (book == null) {
            callback.onFailed();
            return;
        }
        callback.onSuccess(toggle(book));
    }

    public void subscribe(BookBean book, FavoriteTask.FavoriteCallback callback) {
        if (book == null) {
            callback.onFail();
            return;
        }
        // Unlike toggle, subscribe never removes a book.
        add(book);
        callback.onResult(true);
    }

    /** A vinyl album's collect state on the server: 3 collected, 1 not, 2 when it cannot be read. */
    public void queryFavorite(long albumId, FavoriteStateCallback callback) {
        cn.zenrevik.open.KwApiV2.fetchCollectStatus(cn.zenrevik.open.base.CollectStatusType.Album, albumId, result -> {
            // A null result, a failed request or missing data all give 2.
            if (result == null || !result.isSuccess() || result.getData() == null) {
                callback.onStateChanged(2);
            } else {
                // Only a status equal to this fixed text gives 1; any other status text, known or
                // not, counts as collected and gives 3.
                callback.onStateChanged("未收藏".equals(result.getData().getStatus()) ? 1 : 3);
            }
        });
    }

    /** Collects a vinyl album that is not collected and the other way round: 5 now collected, 6 no longer, 2 a failed request. */
    public void toggleFavorite(cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo album, FavoriteToggleCallback callback) {
        // Two server calls in a row: the current state is read first, then the opposite change is
        // sent.
        queryFavorite(album.getId(), state -> {
            if (state == 2) {
                callback.onResult(2);
                return;
            }
            // State 1 collects (op 1); state 3 uncollects (op 2).
            boolean collect = state != 3;
            // A failed or null result gives 2; otherwise 5 after collecting and 6 after
            // uncollecting. Code 7 is never sent here.
            cn.zenrevik.open.KwApiV2.collectAlbum(String.valueOf(album.getId()), collect ? 1 : 2, result ->
                    callback.onResult(result == null || !result.isSuccess() ? 2 : collect ? 5 : 6));
        });
    }
}
