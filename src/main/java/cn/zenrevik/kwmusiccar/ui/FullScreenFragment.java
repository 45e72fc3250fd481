package cn.zenrevik.kwmusiccar.ui;

import android.os.Bundle;

import org.json.JSONObject;

import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import skin.SkinManager;

/**
 * A page that covers the whole screen (the now-playing pages): no mini player under it, and told
 * when the deep theme changed since it was last shown.
 */
public abstract class FullScreenFragment extends BaseKuwoFragment {
    private Boolean darkTheme;

    @Override
    protected boolean isNavigationEnabled() {
        return false;
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        onSchemeParsed(savedInstanceState, jsonObject);
    }

    /**
     * The page's scheme request, once parsed.
     */
    protected void onSchemeParsed(Bundle savedInstanceState, JSONObject request) {
    }

    /**
     * The deep theme was switched on or off.
     */
    protected void onThemeChanged(boolean darkTheme) {
    }

    @Override
    public void onResume() {
        super.onResume();
        takeTheme();
    }

    /**
     * A skin switch while the page is shown (it isn't resumed again) reaches it here; the skin is
     * read, not the flag, which a sign-in passes too.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        takeTheme();
    }

    private void takeTheme() {
        boolean dark = SkinManager.getInstance().isDeepMode();
        if (darkTheme != null && darkTheme != dark) {
            onThemeChanged(dark);
        }
        darkTheme = dark;
    }
}
