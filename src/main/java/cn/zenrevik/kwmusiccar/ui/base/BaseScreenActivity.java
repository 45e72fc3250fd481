package cn.zenrevik.kwmusiccar.ui.base;

import cn.zenrevik.kwmusiccar.ui.BaseActivity;

/**
 * Base of the full-screen activities that run beside the main page, such as the kids zone.
 */
public class BaseScreenActivity extends BaseActivity {
}
