package cn.zenrevik.kwmusiccar.ui.fragment;

import cn.zenrevik.kwmusiccar.ui.fragment.songlist.OnlineMusicListFragment;

/**
 * The song list of a detail page (chart, artist, album, VIP song list): the online music list,
 * whose list type the detail pages set by this name.
 */
public class BaseMusicListFragment extends OnlineMusicListFragment {
    public void setListType(String listType) {
        setKeyword(listType);
    }
}
