package listmgr;

import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.mod.list.ListMgrImpl;

/** The app's one list manager ({@link ListMgrImpl}), loaded from the database on first use. */
public final class ListManagerHolder {

    private ListManagerHolder() {
    }

    public static IListMgr getInstance() {
        ListMgrImpl mgr = ListMgrImpl.getInstance();
        mgr.init();
        return mgr;
    }

    public static IListMgr getListMgr() { return getInstance(); }
    public static IListMgr getListManager() { return getInstance(); }
}
