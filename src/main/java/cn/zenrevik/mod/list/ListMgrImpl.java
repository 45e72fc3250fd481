/*
 * Keeps every music list in an insertion-ordered map keyed by name, loaded once from the kwhd_list
 * and kwhd_music tables by init, which then adds any default list that is missing. Most lookups
 * and changes call init first, either directly or through list(), so whichever call comes first
 * does the load. The methods that touch the map are synchronized on the singleton. A song change
 * goes through insertMusicsAt, removeMusics, removeMusicAt or moveMusic into changed, which trims
 * the list, rewrites all its song rows in one transaction and posts the change events
 * asynchronously. Lists with a cloud id also send the added or removed rids to the list service,
 * and sign-in or sign-out on the USER_INFO bus adds or drops those lists.
 */
package cn.zenrevik.mod.list;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.cloudlist.CloudListManager;
import app.db.DatabaseHelper;
import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.mod.list.cloud.bean.CloudMusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;
import event.EventBus;
import event.EventType;
import listenerbase.MusicDataListener;
import listener.MusicListEventListener;
import listener.PlaylistEventListener;
import player.listener.EmptyOnlineListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The music lists (favourites, recent, downloads, local songs, the user's playlists), kept in
 * memory by name and stored in kwmusiccar.db (kwhd_list, kwhd_music) on each change. Its observers hear of
 * every change, under whichever key they attached (EventType.MUSIC_LIST, PLAYLIST, LIST): the bus joins them by type.
 * The signed-in account's own lists (user lists with a cloud id) come from the list service after
 * sign-in and go at sign-out; songs added to or removed from one are sent to the service.
 */
public class ListMgrImpl implements IListMgr {
    private static final String TAG = "ListMgrImpl";
    /**
     * checkListName rejects names longer than this; String.length counts UTF-16 units, not visible
     * characters.
     */
    private static final int MAX_NAME_LENGTH = 40;
    /**
     * Created eagerly with the class, but no data is read until the first call that runs init.
     */
    private static final ListMgrImpl instance = new ListMgrImpl();

    /** The lists that always exist, with the names that the screens look them up by. */
    private static final Object[][] DEFAULT_LISTS = {
            {ListType.LIST_MY_FAVORITE, "我喜欢听"},
            {ListType.LIST_RECENTLY_PLAY, "最近播放"},
            {ListType.LIST_RECENTLY_PLAY_VINYL, "黑胶最近播放"},
            {ListType.LIST_RECENTLY_PLAY_51, "51最近播放"},
            {ListType.LIST_DOWNLOAD_FINISHED, "download.finish"},
            {ListType.LIST_DOWNLOAD_UNFINISHED, "download.unfinish"},
            {ListType.LIST_LOCAL_ALL, "local.all"},
            {ListType.LIST_TEMPORARY, "list.temporary"},
    };

    /**
     * Keyed by list name, so a rename must move the entry to a new key (see renameMusicList). The
     * map keeps load order: database rows by sequence and id, then any defaults added by init.
     * getMusicLists and the type lookups return lists in that order.
     */
    private final Map<String, MusicListInner> lists = new LinkedHashMap<>();
    /**
     * Set at the end of init and cleared by release, so the next call after release reads
     * everything from the database again.
     */
    private boolean loaded;

    private final EmptyOnlineListener accountObserver = new EmptyOnlineListener() {
        @Override
        public void onDetailedResult(boolean success, String msg, String errType) {
            // Both fetches are asynchronous. Each account list is first taken with null songs,
            // which creates it empty or leaves an existing one as it is. A second request for that
            // list's songs then replaces them when it succeeds. A failed list fetch loops over an
            // empty list and changes nothing.
            if (success) {  // signed in: the account's lists in the service's order, then each one's songs
                new CloudListManager().fetchUserLists(result -> {
                    for (CloudMusicList cloudList : result.isSuccess() ? result.getData() : new ArrayList<CloudMusicList>()) {
                        takeCloudList(cloudList, null);
                        new CloudListManager().fetchChangedLists(cloudList, 0, 500, songs -> {
                            if (songs.isSuccess()) {
                                takeCloudList(cloudList, songs.getData().getMusics().getList());
                            }
                        }, false);
                    }
                });
            }
        }

        @Override
        public void onResult(boolean success, String msg, int code) {
            if (success) {  // signed out
                // Iterates the copy that getMusicListsOfType returns, so removeMusicList can
                // delete from the map inside the loop. Only user lists with a cloud id go; lists
                // made on the device have cloud id 0 and stay.
                for (MusicList list : getMusicListsOfType(ListType.LIST_USER_CREATE)) {
                    if (((MusicListInner) list).getCloudId() > 0) {
                        removeMusicList(list.getName());
                    }
                }
            }
        }
    };

    public static ListMgrImpl getInstance() {
        return instance;
    }

    // ---- lifecycle

    @Override
    public synchronized void init() {
        // Every later call returns here at once. The lock is reentrant, so lookups that call init
        // from inside other synchronized methods do not block themselves.
        if (loaded) {
            return;
        }
        // The helper may not exist yet when the list manager is first used, so it is created here
        // with the application context before any query runs.
        if (DatabaseHelper.getInstance() == null) {
            DatabaseHelper.init(App.getApplication());
        }
        loadFromDb();
        for (Object[] def : DEFAULT_LISTS) {
            // A default is created only when no loaded list has its type. It is inserted before it
            // is put in the map, so its sequence is the current map size. For example, with three
            // lists loaded and favourites missing, the favourites row gets sequence 3.
            if (getFirstMusicList((ListType) def[0]) == null) {
                MusicListInner list = new MusicListInner((ListType) def[0], (String) def[1]);
                insertListRow(list);
                lists.put(list.getName(), list);
            }
        }
        // Set before the USER_INFO observer is attached and before any event is posted, so
        // callbacks that come back into lookups find the data ready instead of starting a second
        // load.
        loaded = true;
        EventBus.getInstance().attach(EventType.USER_INFO, accountObserver);
        // each list loaded, by its name: the observers tell the lists apart by name
        for (String name : lists.keySet()) {
            // Each list is announced with null added and removed songs, which tells observers it
            // was loaded rather than edited.
            notifyLoaded(name, null, null);
        }
        // init complete: the list observers' onPlaylistSync
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<PlaylistEventListener>() {
            @Override
            public void call() {
                ob.onPlaylistSync();
            }
        });
    }

    @Override
    public synchronized void release() {
        // Only the in-memory lists are dropped; the database rows stay and are read again by the
        // next init.
        lists.clear();
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Each caller checks for a null database and then skips storage, so the in-memory change still
     * takes effect.
     */
    private SQLiteDatabase db() {
        return DatabaseHelper.getInstance().getDatabase();
    }

    private void loadFromDb() {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        // If any row throws, the catch ends the whole load. Lists already put in the map stay, and
        // init still adds the missing defaults.
        try (Cursor c = db.rawQuery("SELECT id, name, showname, type, picture, listpath, cloudid, version FROM kwhd_list ORDER BY sequence, id", null)) {
            while (c.moveToNext()) {
                ListType type;
                try {
                    // insertListRow and updateListRow store the enum constant's name. A stored
                    // name that matches no constant loads as a user list instead of aborting the
                    // load.
                    type = ListType.valueOf(c.getString(3));
                } catch (IllegalArgumentException e) {
                    type = ListType.LIST_USER_CREATE;
                }
                MusicListInner list = new MusicListInner(type, c.getString(1));
                list.setId(c.getLong(0));
                list.setTitle(c.getString(2));
                list.setIcon(c.getString(4));
                list.setPath(c.getString(5));
                list.setCloudId(c.getLong(6));
                list.setVersion(c.getInt(7));
                list.addMusics(loadMusics(db, list.getId()));
                // Two rows with the same name leave only the later one in the map, because the
                // later put replaces the earlier entry.
                lists.put(list.getName(), list);
            }
        } catch (Exception e) {
            KwLog.logError(TAG, "loadFromDb " + e.getMessage());
        }
    }

    private List<Music> loadMusics(SQLiteDatabase db, long listId) {
        List<Music> musics = new ArrayList<>();
        // saveMusics inserts rows in list order within one transaction, so reading them back by
        // ascending id restores that order.
        try (Cursor c = db.rawQuery("SELECT rid, name, artist, artistid, album, albumid, duration, filepath, fileformat, filesize, imageurl, downquality, psrc, musictype, id FROM kwhd_music WHERE listid=? ORDER BY id",
                new String[]{String.valueOf(listId)})) {
            while (c.moveToNext()) {
                Music m = new Music();
                m.rid = c.getLong(0);
                m.name = c.getString(1);
                m.artist = c.getString(2);
                m.artistId = c.getLong(3);
                m.album = c.getString(4);
                m.albumId = c.getLong(5);
                m.duration = c.getInt(6);
                m.filePath = c.getString(7);
                // A song with no positive rid has its url set from its file path.
                if (m.rid <= 0) {
                    m.url = m.filePath;  // a local file plays from its path, as the scan gives it
                }
                m.format = c.getString(8);
                m.fileSize = c.getLong(9);
                m.imageUrl = c.getString(10);
                String quality = c.getString(11);
                if (!TextUtils.isEmpty(quality)) {
                    try {
                        // An empty or unknown quality name leaves downQuality as the new Music had
                        // it; the load does not fail.
                        m.downQuality = MusicQuality.valueOf(quality);
                    } catch (IllegalArgumentException ignored) {
                    }
                }
                m.psrc = c.getString(12);
                m.musicType = c.getInt(13);
                // Holds the row id from the latest saveMusics; each rewrite gives the song a new
                // id.
                m.dbId = c.getLong(14);
                musics.add(m);
            }
        }
        return musics;
    }

    /**
     * Text columns get an empty string instead of null for optional fields.
     */
    private static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    private void insertListRow(MusicListInner list) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("cloudid", list.getCloudId());
        v.put("name", list.getName());
        v.put("showname", emptyIfNull(list.getShowName()));
        v.put("username", "");
        v.put("type", list.getType().name());
        v.put("picture", emptyIfNull(list.getImageUrl()));
        v.put("listpath", emptyIfNull(list.getPath()));
        v.put("version", list.getVersion());
        v.put("syncflag", 0);
        v.put("createtime", String.valueOf(System.currentTimeMillis()));
        // The map size before the new list is put in, so a new list sorts after all existing ones
        // on the next load. Removed lists leave gaps in the numbering, which ORDER BY does not
        // mind.
        v.put("sequence", lists.size());
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. The songs saved later
        // link to this list through that id in their listid column.
        list.setId(db.insert("kwhd_list", null, v));
    }

    /**
     * Matches the row by id, so a rename is stored in place. Sequence and createtime are left as
     * they were.
     */
    private void updateListRow(MusicListInner list) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("name", list.getName());
        v.put("showname", emptyIfNull(list.getShowName()));
        v.put("type", list.getType().name());
        v.put("picture", emptyIfNull(list.getImageUrl()));
        v.put("listpath", emptyIfNull(list.getPath()));
        v.put("cloudid", list.getCloudId());
        v.put("version", list.getVersion());
        db.update("kwhd_list", v, "id=?", new String[]{String.valueOf(list.getId())});
    }

    /** Rewrites the list's songs in their order. */
    private void saveMusics(MusicListInner list) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        // The old rows are deleted and the new ones inserted inside one transaction. An exception
        // skips setTransactionSuccessful, so the previous songs are kept. The finally block always
        // ends the transaction and releases the helper's lock.
        DatabaseHelper.getInstance().lock("saveMusics");
        db.beginTransaction();
        try {
            db.delete("kwhd_music", "listid=?", new String[]{String.valueOf(list.getId())});
            for (Music m : list.getMusics()) {
                ContentValues v = new ContentValues();
                v.put("listid", list.getId());
                v.put("rid", m.rid);
                v.put("name", emptyIfNull(m.name));
                v.put("artist", emptyIfNull(m.artist));
                v.put("artistid", m.artistId);
                v.put("album", emptyIfNull(m.album));
                v.put("albumid", m.albumId);
                v.put("duration", m.duration);
                v.put("source", emptyIfNull(m.source));
                v.put("resource", "");
                v.put("mvquality", "");
                v.put("downquality", m.downQuality == null ? "" : m.downQuality.name());
                v.put("filepath", emptyIfNull(m.filePath));
                v.put("fileformat", emptyIfNull(m.format));
                v.put("filesize", m.fileSize);
                v.put("createtime", String.valueOf(System.currentTimeMillis()));
                // Unlike the other text fields, imageurl and psrc are written as they are and may
                // be null.
                v.put("imageurl", m.imageUrl);
                v.put("psrc", m.psrc);
                v.put("musictype", m.musicType);
                // Gives each in-memory song the id of its new row.
                m.dbId = db.insert("kwhd_music", null, v);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            KwLog.logError(TAG, "saveMusics " + e.getMessage());
        } finally {
            db.endTransaction();
            DatabaseHelper.getInstance().unlock();
        }
    }

    // ---- notifications

    /**
     * The removed songs come first, then the added ones, as the batch page and the local scanner read them.
     * Every observer that has onPlaylistLoaded hears it: the home cards and the local page observe as
     * PlaylistEventListeners, the artist search as a MusicDataListener.
     */
    private void notifyLoaded(final String name, final List<Music> added, final List<Music> removed) {
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<MusicDataListener>() {
            @Override
            public void call() {
                ob.onPlaylistLoaded(name, removed, added);
            }
        });
    }

    private void changed(final MusicListInner list, List<Music> added, List<Music> removed) {
        // Trimming runs first, so the stored rows and the events below describe the capped list. A
        // list with no type passes 0. Songs cut off by trim are not reported as removed.
        list.trim(list.getType() == null ? 0 : list.getType().getMaxSize());
        saveMusics(list);
        notifyLoaded(list.getName(), added, removed);
        // Three events follow, in this order: a loaded event carrying only the delta,
        // onMusicListChanged with the list object itself, and onPlaylistSaved.
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<MusicListEventListener>() {
            @Override
            public void call() {
                ob.onMusicListChanged(list);
            }
        });
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<PlaylistEventListener>() {
            @Override
            public void call() {
                ob.onPlaylistSaved();
            }
        });
    }

    /**
     * One event per list created or deleted, carrying only the list's name.
     */
    private void notifyList(final String name, final boolean added) {
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<PlaylistEventListener>() {
            @Override
            public void call() {
                if (added) {
                    ob.onPlaylistAdded(name);
                } else {
                    ob.onPlaylistRemoved(name);
                }
            }
        });
    }

    private static boolean isDefault(ListType type) {
        for (Object[] def : DEFAULT_LISTS) {
            // Enum constants are compared by identity, checking the eight entries of
            // DEFAULT_LISTS.
            if (def[0] == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells the list's observers to show it again.
     */
    @Override
    public synchronized void loadList(String name) {
        // list() recreates the temporary list when it is missing, so a request for the temporary
        // list always produces an event.
        if (list(name) != null) {
            notifyLoaded(name, null, null);
        }
    }

    // ---- lookups

    private MusicListInner list(String name) {
        // A null name returns before init, so it never triggers a load.
        if (name == null) {
            return null;
        }
        init();
        MusicListInner list = lists.get(name);
        // removeMusicList may delete the temporary list. It is made again here, stored and
        // returned when asked for by its fixed name or its type's name. No onPlaylistAdded event
        // is posted for it.
        if (list == null && ("list.temporary".equals(name) || ListType.LIST_TEMPORARY.getName().equals(name))) {
            list = new MusicListInner(ListType.LIST_TEMPORARY, "list.temporary");
            insertListRow(list);
            lists.put(list.getName(), list);
            return list;
        }
        if (list == null) {
            // A list is found by its type's name as well.
            for (MusicListInner l : lists.values()) {
                if (l.getType() != null && name.equals(l.getType().getName())) {
                    return l;
                }
            }
        }
        return list;
    }

    @Override
    public synchronized MusicList findMusicList(ListType type, String tag) {
        for (MusicList l : getMusicListsOfType(type)) {
            // A null tag takes the first list of the type; otherwise the tag must equal the list's
            // name or its path.
            if (tag == null || tag.equals(l.getName()) || tag.equals(l.getPath())) {
                return l;
            }
        }
        return null;
    }

    @Override
    public synchronized MusicList getFirstMusicList(ListType type) {
        // This method does not call init. init calls it while loaded is still false, and calling
        // init here would load the database again. Before init it returns null, so
        // hasMusicListOfType also reports false at that point.
        for (MusicListInner l : lists.values()) {
            if (l.getType() == type) {
                return l;
            }
        }
        return null;
    }

    @Override
    public synchronized MusicList getMusicListById(long id) {
        init();
        for (MusicListInner l : lists.values()) {
            if (l.getId() == id) {
                return l;
            }
        }
        return null;
    }

    @Override
    public synchronized MusicList getMusicListByName(String name) {
        return list(name);
    }

    @Override
    public synchronized Collection<MusicList> getMusicLists() {
        init();
        // The collection is a new copy, so callers can iterate while lists are added or removed.
        // The list objects themselves are shared.
        return new ArrayList<MusicList>(lists.values());
    }

    @Override
    public synchronized boolean containsMusicList(String name) {
        init();
        return lists.containsKey(name);
    }

    @Override
    public synchronized String getUniqueListName(String name) {
        init();
        String unique = name;
        // The suffix is always added to the original name. For example, if "Road" and "Road(1)"
        // are taken, the result is "Road(2)". The result is not checked against MAX_NAME_LENGTH.
        for (int i = 1; lists.containsKey(unique); i++) {
            unique = name + "(" + i + ")";
        }
        return unique;
    }

    /**
     * Whether a name may be given to a new or renamed list.
     */
    public synchronized NameErrorType checkListName(String name) {
        // A name of only spaces is rejected, but the length check below counts the untrimmed name.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return NameErrorType.EMPTY;
        }
        if (name.length() > MAX_NAME_LENGTH) {
            return NameErrorType.TOO_LONG;
        }
        // Rejects a name containing any of \ / : * ? " < > | anywhere in it.
        if (name.matches(".*[\\\\/:*?\"<>|].*")) {
            return NameErrorType.ILLEGAL_CHAR;
        }
        init();
        // An exact, case-sensitive key match. A name that list() would resolve only through a type
        // name is not reported as taken.
        return lists.containsKey(name) ? NameErrorType.EXISTS_NAME : NameErrorType.OK;
    }

    @Override
    public synchronized boolean hasMusicListOfType(ListType type) {
        return getFirstMusicList(type) != null;
    }

    @Override
    public synchronized Collection<MusicList> getMusicListsOfType(ListType type) {
        init();
        List<MusicList> result = new ArrayList<>();
        for (MusicListInner l : lists.values()) {
            if (l.getType() == type) {
                result.add(l);
            }
        }
        return result;
    }

    /** The lists a song may be added to: favourites, the default lists and the user's own. */
    @Override
    public synchronized List<MusicList> getAllMusicLists() {
        init();
        List<MusicList> result = new ArrayList<>();
        for (MusicListInner l : lists.values()) {
            ListType t = l.getType();
            // Recent, download, local and temporary lists are left out, so songs cannot be added
            // to them through this list.
            if (t == ListType.LIST_MY_FAVORITE || t == ListType.LIST_USER_CREATE || t == ListType.LIST_DEFAULT || t == ListType.LIST_PC_DEFAULT) {
                result.add(l);
            }
        }
        return result;
    }

    @Override
    public synchronized int getMusicIndex(String listName, Music music) {
        MusicListInner list = list(listName);
        // Returns -1 for an unknown list; otherwise the position is whatever
        // MusicListInner.indexOf reports.
        return list == null ? -1 : list.indexOf(music);
    }

    // ---- lists

    @Override
    public synchronized boolean renameMusicList(String srcName, String destName) {
        MusicListInner list = list(srcName);
        // Only user-created lists can be renamed. checkListName also rejects the list's current
        // name, because that key already exists.
        if (list == null || list.getType() != ListType.LIST_USER_CREATE || checkListName(destName) != NameErrorType.OK) {
            return false;
        }
        // The entry is removed under list.getName() rather than srcName, because list() may have
        // found the list through its type's name.
        lists.remove(list.getName());
        list.setName(destName);
        list.setTitle(destName);
        lists.put(destName, list);
        updateListRow(list);
        EventBus.getInstance().asyncNotify(EventType.MUSIC_LIST, new EventBus.EventCallback<PlaylistEventListener>() {
            @Override
            public void call() {
                ob.onPlaylistRenamed(srcName, destName);
            }
        });
        return true;
    }

    @Override
    public synchronized boolean addMusicList(MusicListInner list) {
        if (list == null || checkListName(list.getName()) != NameErrorType.OK) {
            return false;
        }
        // A list given without a type is stored as a user list.
        if (list.getType() == null) {
            list.setType(ListType.LIST_USER_CREATE);
        }
        storeNewList(list);
        return true;
    }

    /** Writes a new list's row and songs, keeps it and tells its listeners. */
    private void storeNewList(MusicListInner list) {
        // The row is inserted first, so the list has its id before saveMusics writes songs under
        // that listid. It is put in the map afterwards, so its sequence is the old map size.
        insertListRow(list);
        lists.put(list.getName(), list);
        saveMusics(list);
        notifyList(list.getName(), true);
    }

    /** The account's list, new or with its songs now (null songs: an existing list keeps its own). */
    private synchronized void takeCloudList(CloudMusicList cloudList, List<Music> musics) {
        init();
        MusicListInner old = null;
        for (MusicListInner l : lists.values()) {
            // Requiring a positive cloud id means local lists, whose cloud id is 0, never match an
            // account list.
            if (l.getCloudId() > 0 && l.getCloudId() == cloudList.getListId()) {
                old = l;
                break;
            }
        }
        // This is the first pass from the sign-in observer: a list that is already known is left
        // untouched until its songs arrive.
        if (old != null && musics == null) {
            return;
        }
        // A new list takes the service title, made unique, so a clash with a local name gets "(1)"
        // and so on. An existing list keeps its local key and only its title is refreshed.
        String name = old != null ? old.getName() : getUniqueListName(cloudList.getTitle());
        MusicListInner list = new MusicListInner(ListType.LIST_USER_CREATE, name);
        list.setTitle(cloudList.getTitle());
        list.setIcon(cloudList.getImage());
        list.setCloudId(cloudList.getListId());
        list.setVersion(cloudList.getVersion());
        if (musics != null) {
            list.addMusics(musics);
        }
        if (old == null) {
            storeNewList(list);
        } else {
            // This passes a fresh object under the old name. updateMusicList copies its fields and
            // songs into the stored list, saves it and notifies.
            updateMusicList(list, true);
        }
    }

    @Override
    public synchronized boolean updateMusicList(MusicListInner list, boolean needNotify) {
        // Matched by name only; the id of the passed object is not used.
        MusicListInner old = list == null ? null : lists.get(list.getName());
        if (old == null) {
            return false;
        }
        old.setTitle(list.getTitle());
        old.setIcon(list.getImageUrl());
        old.setCloudId(list.getCloudId());
        old.setVersion(list.getVersion());
        // When the caller passes the stored instance itself, its songs are already in place.
        // Clearing it first would empty the source before the copy.
        if (old != list) {
            old.clear();
            old.addMusics(list.getMusics());
        }
        updateListRow(old);
        // This path does not go through changed: there is no trim, no cloud sync and no change
        // events, only the optional loaded event.
        saveMusics(old);
        if (needNotify) {
            notifyLoaded(old.getName(), null, null);
        }
        return true;
    }

    @Override
    public synchronized boolean removeMusicList(String listName) {
        MusicListInner list = list(listName);
        // The lists that always exist stay; the temporary list is made again when next needed.
        if (list == null || list.getType() != ListType.LIST_TEMPORARY && isDefault(list.getType())) {
            return false;
        }
        lists.remove(list.getName());
        SQLiteDatabase db = db();
        if (db != null) {
            // The song rows go first, then the list row. The two deletes are not in one
            // transaction.
            db.delete("kwhd_music", "listid=?", new String[]{String.valueOf(list.getId())});
            db.delete("kwhd_list", "id=?", new String[]{String.valueOf(list.getId())});
        }
        notifyList(list.getName(), false);
        return true;
    }

    @Override
    public synchronized boolean setListPublic(String listName, boolean isPublic) {
        // Succeeds exactly when the list exists; nothing is written.
        return list(listName) != null;
    }

    @Override
    public synchronized boolean setListCover(String listName, String picturePath) {
        MusicListInner list = list(listName);
        if (list == null) {
            return false;
        }
        // Only the list row is updated; songs are untouched and no event is posted.
        list.setIcon(picturePath);
        updateListRow(list);
        return true;
    }

    @Override
    public synchronized boolean setListType(String listName, int listType) {
        MusicListInner list = list(listName);
        // listType is a position in ListType.values(), the declaration order. A negative or
        // too-large value returns false without changes.
        ListType[] types = ListType.values();
        if (list == null || listType < 0 || listType >= types.length) {
            return false;
        }
        list.setType(types[listType]);
        updateListRow(list);
        return true;
    }

    // ---- songs

    @Override
    public int addMusic(String name, Music music) {
        // addMusic, insertMusics and appendMusics pass Integer.MAX_VALUE as the index;
        // addMusicToFront passes 0.
        return insertMusicsAt(name, Collections.singletonList(music), Integer.MAX_VALUE);
    }

    @Override
    public int addMusicToFront(String listName, Music music) {
        return insertMusicsAt(listName, Collections.singletonList(music), 0);
    }

    @Override
    public int addMusicAt(String listName, Music music, int index) {
        return insertMusicsAt(listName, Collections.singletonList(music), index);
    }

    @Override
    public int insertMusics(String listName, List<Music> musics) {
        return insertMusicsAt(listName, musics, Integer.MAX_VALUE);
    }

    /**
     * Songs already in the list move to the given place (the recent lists keep the latest song
     * first). Returns how many songs were added, or -1 when there is no such list.
     */
    @Override
    public synchronized int insertMusicsAt(String listName, List<Music> musics, int index) {
        MusicListInner list = list(listName);
        if (list == null || musics == null) {
            return -1;
        }
        List<Music> added = new ArrayList<>();
        for (Music m : musics) {
            if (m == null) {
                continue;
            }
            // A song already in the list is taken out of its old place and counted as moved, not
            // added. If its old place was before the target, the target moves down one. For
            // example, [A,B,C] with A inserted at 2 becomes [B,C], the index becomes 1, and the
            // result is [B,A,C].
            int old = list.indexOf(m);
            if (old >= 0) {
                list.removeAt(old);
                if (old < index) {
                    index--;
                }
            } else {
                added.add(m);
            }
        }
        List<Music> toInsert = new ArrayList<>();
        // All non-null songs, moved ones included, are then inserted together in the order given.
        for (Music m : musics) {
            if (m != null) {
                toInsert.add(m);
            }
        }
        list.insert(index, toInsert);
        // Only songs that were new are reported as added. Moves are saved and notified, but with
        // no delta.
        changed(list, added, new ArrayList<Music>());
        // Only new songs go to the service; a song that only moved sends nothing.
        syncCloud(list, "ADD", added);
        // Returns 0 when every song was already present, and -1 only for a missing list or null
        // input.
        return added.size();
    }

    /** The account's own list: the service keeps its songs too, those added (ADD) and removed (DEL). */
    private void syncCloud(MusicListInner list, String tag, List<Music> musics) {
        // Lists with cloud id 0 and empty changes send nothing. The request runs in the background
        // and its result is only logged; the local change stays either way.
        if (list.getCloudId() > 0 && !musics.isEmpty()) {
            long[] ids = new long[musics.size()];
            for (int i = 0; i < ids.length; i++) {
                // Only each song's rid is sent, under the ADD or DEL tag the caller chose.
                ids[i] = musics.get(i).rid;
            }
            CloudMusicList cloudList = new CloudMusicList();
            cloudList.setListId(list.getCloudId());
            new CloudListManager().addMusicToList(cloudList, tag, ids, result -> KwLog.logInfo(TAG, "addMusicToList " + tag + " " + result));
        }
    }

    @Override
    public synchronized boolean appendMusics(String listName, List<Music> musics) {
        // True whenever the list exists and musics is not null, even if no song was new.
        return insertMusicsAt(listName, musics, Integer.MAX_VALUE) >= 0;
    }

    @Override
    public synchronized void importMusics(List<Music> musics, MusicListInner list, boolean updateCurrent) {
        // The list is matched by name. An existing list is optionally cleared, then filled. A
        // missing one is added as a new list, subject to the name check, and then filled. If the
        // add fails, nothing happens. The clear is stored by the changed call inside
        // insertMusicsAt.
        MusicListInner target = list == null ? null : lists.get(list.getName());
        if (target == null) {
            if (list == null || !addMusicList(list)) {
                return;
            }
            target = list;
        } else if (updateCurrent) {
            target.clear();
        }
        insertMusicsAt(target.getName(), musics, Integer.MAX_VALUE);
    }

    @Override
    public synchronized int removeMusics(String listName, List<Music> musics) {
        MusicListInner list = list(listName);
        if (list == null || musics == null) {
            return 0;
        }
        List<Music> removed = new ArrayList<>();
        // The loop iterates a copy, so it is unaffected even if the caller passed a collection
        // that removal changes.
        for (Music m : new ArrayList<>(musics)) {
            if (list.removeMusic(m)) {
                removed.add(m);
            }
        }
        // When nothing matched, nothing is saved and no event or service call is made.
        if (!removed.isEmpty()) {
            changed(list, new ArrayList<Music>(), removed);
            syncCloud(list, "DEL", removed);
        }
        return removed.size();
    }

    @Override
    public synchronized boolean removeMusic(String listName, Music music) {
        return removeMusics(listName, Collections.singletonList(music)) > 0;
    }

    public synchronized boolean removeMusicAt(String listName, int index) {
        MusicListInner list = list(listName);
        Music removed = list == null ? null : list.removeAt(index);
        // A null from removeAt, or a missing list, counts as failure, and nothing is saved.
        if (removed == null) {
            return false;
        }
        changed(list, new ArrayList<Music>(), Collections.singletonList(removed));
        syncCloud(list, "DEL", Collections.singletonList(removed));
        return true;
    }

    @Override
    public synchronized boolean moveMusic(String listName, int fromIndex, int toIndex) {
        MusicListInner list = list(listName);
        Music music = list == null ? null : list.removeAt(fromIndex);
        if (music == null) {
            return false;
        }
        // The song is inserted into the already shortened list. For example, [A,B,C] with 0 moved
        // to 2 becomes [B,C], then [B,C,A].
        list.insert(toIndex, Collections.singletonList(music));
        // A move reports no added or removed songs and is not sent to the service.
        changed(list, new ArrayList<Music>(), new ArrayList<Music>());
        return true;
    }
}
