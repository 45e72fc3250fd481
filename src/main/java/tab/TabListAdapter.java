package tab;

import android.view.ViewGroup;

import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.kwmusiccar.ui.homeradio.TabEntityView;
import zhenxuan.TabContentAdapter;

/**
 * One section of the radio page in its list of sections, at the given width (upright: the list's
 * full width, as the sections stand one under another).
 */
public class TabListAdapter extends TabContentAdapter {
    public TabListAdapter(TabEntityView<?> tabView, int tabWidth) {
        super(tabView, ScreenUtils.isPortraitMode() ? ViewGroup.LayoutParams.MATCH_PARENT : tabWidth);
    }
}
