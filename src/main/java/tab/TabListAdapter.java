package tab;

import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;
import zhenxuan.TabContentAdapter;

/**
 * One section of the radio page in its list of sections, at the given width.
 */
public class TabListAdapter extends TabContentAdapter {
    public TabListAdapter(TabEntityView<?> tabView, int tabWidth) {
        super(tabView, tabWidth);
    }
}
