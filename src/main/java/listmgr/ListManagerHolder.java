package listmgr;

import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;

/** The app's one list manager ({@link ListMgrImpl}), loaded from the database on first use. */
public final class ListManagerHolder {

    private ListManagerHolder() {
    }

    public static IListMgr getListMgr() {
        ListMgrImpl mgr = ListMgrImpl.getInstance();
        mgr.init();
        return mgr;
    }
}
