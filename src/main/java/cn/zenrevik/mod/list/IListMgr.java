package cn.zenrevik.mod.list;

import androidx.annotation.Nullable;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.unkeep.mod.list.MusicListInner;

import java.util.Collection;
import java.util.List;

import feature.BaseUserFeature;

public interface IListMgr extends BaseUserFeature {

	/**
	 * The possible outcomes of a list-name check. OK is the only value that is not an error.
	 */
	public static enum NameErrorType {
		OK, EMPTY, TOO_LONG, ILLEGAL_CHAR, EXISTS_NAME,OTHER_ERROR_NAME
	}

	/**
	 * May return null when no list matches the type and tag.
	 */
	@Nullable
	MusicList findMusicList(ListType type, String tag);

	/**
	 * Returns the first list of the given type.
	 */
	MusicList getFirstMusicList(ListType type);

	MusicList getMusicListById(long id);

	/**
	 * 通过歌单的名字取得歌单
	 * 
	 * @param name
	 * @return
	 */
	MusicList getMusicListByName(String name);

	Collection<MusicList> getMusicLists();

	/**
	 * 是否含有名称为{@code name}的歌单
	 * 
	 * @param name
	 * @return
	 */
	boolean containsMusicList(String name);


    /**
     * Takes a name and returns a String to use as a list name.
     */
    String getUniqueListName(String name);

    boolean renameMusicList(String srcName, String destName);

    /**
     * 增加歌单
     *
     * @param list
     * @return
     */
    boolean addMusicList(MusicListInner list);

    /**
     * needNotify is passed through explicitly, so a caller can update a list with or without
     * notification.
     */
    boolean updateMusicList(MusicListInner list, boolean needNotify);

    /**
     * 移除一个歌单
     *
     * @param listName
     */
    boolean removeMusicList(String listName);

    /**
     * Returns an int result, unlike removeMusic, which returns a boolean.
     */
    int addMusic(String name, Music music);

    /**
     * 添加歌曲到最前面
     *
     * @param listName
     * @param music
     * @return
     */
    int addMusicToFront(String listName, Music music);
    /**
     * 添加歌曲到指定位置
     *
     * @param listName
     * @param music
     * @return
     */
    int addMusicAt(String listName, Music music, int index);



    /**
     * 移除多首
     *
     * @param listName
     * @param musics
     * @return
     */
    int removeMusics(String listName, List<Music> musics);

    /**
     * Removes a single song. Multiple songs go through removeMusics, which returns an int.
     */
    boolean removeMusic(String listName, Music music);

    /**
     * 追加歌曲，另见{@link #insertMusics(String, List)}
     *
     * @param listName
     * @param musics
     * @return
     */
    boolean appendMusics(String listName, List<Music> musics);

    /**
     * 导入歌曲
     *
     * @param musics
     * @param list
     * @param updateCurrent
     */
    void importMusics(List<Music> musics, MusicListInner list, boolean updateCurrent);

    /**
     * 插入多首歌
     *
     * @param listName
     * @param musics
     * @return
     */
    int insertMusics(String listName, List<Music> musics);

    /**
     * 当前歌单插入多首歌
     *
     * @param listName
     * @param musics
     * @param index    指定歌单当前位置
     * @return
     */
    int insertMusicsAt(String listName, List<Music> musics, int index);

    /**
     * 歌曲移动位置
     *
     * @param listName 歌单名
     * @param fromIndex 移动前一个
     * @param toIndex 移动后一个
     * @return
     */
    boolean moveMusic(String listName, int fromIndex, int toIndex);

    /**
     * Checks whether any list of the given type exists.
     */
    boolean hasMusicListOfType(ListType type);

    /**
     * 获取所有某一种类的MusicList
     *
     * @param type
     * @return
     */
    Collection<MusicList> getMusicListsOfType(ListType type);

    /**
     * 设置歌单公开/私有
     *
     * @param listName
     * @param isPublic
     */
    boolean setListPublic(String listName, boolean isPublic);

    /**
     * 设置歌单封面
     *
     * @param listName     歌单名
     * @param picturePath 封面图片
     * @return
     */
    boolean setListCover(String listName, String picturePath);

    /**
     * The list type is passed as a raw int, not as a ListType.
     */
    boolean setListType(String listName, int listType);

    List<MusicList> getAllMusicLists();

    /**
     * 获取某个歌曲在歌单中的index
     *
     * @param listName
     * @param music
     * @return
     */
    int getMusicIndex(String listName, Music music);

    /**
     * Callers can check this before reading lists.
     */
    boolean isLoaded();

    void loadList(String name);

    /** Turns the pages to the named list: its observers hear it is loaded. */
    default void setCurrentList(String name) {
        loadList(name);
    }

    default boolean deleteMusic(String listName, int index) {
        MusicList list = getMusicListByName(listName);
        return list != null && removeMusic(listName, list.get(index));
    }
}
