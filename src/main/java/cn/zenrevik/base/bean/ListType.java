package cn.zenrevik.base.bean;

/**
 * The kinds of music lists the list manager keeps. The name is the list's key in the manager,
 * the one the screens look it up by (getName, getListName, getTypeName and getId give it);
 * maxSize caps the lists that trim old items.
 */
public enum ListType {
    LIST_DEFAULT("default", 0),
    LIST_PC_DEFAULT("pc.default", 0),
    LIST_USER_CREATE("user.create", 0),
    LIST_MY_FAVORITE("我喜欢听", 0),
    LIST_RECENTLY_PLAY("最近播放", 100),
    LIST_RECENTLY_PLAY_VINYL("黑胶最近播放", 100),
    LIST_RECENTLY_PLAY_51("51最近播放", 100),
    LIST_DOWNLOAD_FINISHED("download.finish", 0),
    LIST_DOWNLOAD_UNFINISHED("download.unfinish", 0),
    LIST_LOCAL_ALL("local.all", 0),
    LIST_LOCAL_ARTIST("local.artist", 0),
    LIST_LOCAL_DISK("local.disk", 0),
    LIST_LOCAL_PATH("local.path", 0),
    LIST_RADIO("radio", 0),
    LIST_TEMPORARY("list.temporary", 0);

    private final String name;
    private final int maxSize;

    ListType(String name, int maxSize) {
        this.name = name;
        this.maxSize = maxSize;
    }

    public String getName() {
        return name;
    }

    public String getListName() {
        return name;
    }

    public String getTypeName() {
        return name;
    }

    public String getId() {
        return name;
    }

    /** The most items the list keeps; 0 means no limit. */
    public int getMaxSize() {
        return maxSize;
    }

}
