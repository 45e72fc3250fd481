package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

import app.presenter.BasePresenter;

import skin.SkinManager;

import cn.zenrevik.kwmusixxxxx.R;

/**
 * Base of the detail pages whose header runs up under the top bar (album, artist, chart, song
 * list...). The presenter is created once in onCreate and bound (bindPresenter) once, with the
 * first view, after the page has read its arguments; the pages attach their views to it in the
 * presenter hooks. When the page is destroyed the presenter lets it go and cancels its requests,
 * so that no late answer reaches a page that has left. The hooks and the theme callback go under
 * more than one name, as the pages call them; each name is called once.
 */
public abstract class ImmerseStatusBarFragment<V, P extends BasePresenter<?>> extends LazyLoadFragment {

    protected P presenter;

    private boolean presenterBound;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        attachPresenter(savedInstanceState);
        onPresenterCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!presenterBound) {
            presenterBound = true;
            bindPresenter(savedInstanceState);
        }
        onInitViews(savedInstanceState);
    }

    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        parseExtraJson(savedInstanceState, jsonObject);
        parseParams(savedInstanceState, jsonObject);
    }

    protected void attachPresenter(@Nullable Bundle savedInstanceState) {
    }

    protected void bindPresenter(@Nullable Bundle savedInstanceState) {
    }

    protected void onPresenterCreated(@Nullable Bundle savedInstanceState) {
    }

    protected void onInitViews(@Nullable Bundle savedInstanceState) {
    }

    protected void parseExtraJson(Bundle args, JSONObject jsonObject) {
    }

    protected void parseParams(Bundle args, JSONObject jsonObject) {
    }

    /** Gives the page the background of the deep or the light skin; the deep skin activates its views. */
    protected void applyTheme(boolean deepMode) {
        View root = getView();
        if (root != null) {
            root.setActivated(deepMode);
            root.setBackgroundColor(getResources().getColor(deepMode ? R.color.deep_background : R.color.main_background_color));
        }
    }

    protected void applyNightMode(boolean deepMode) {
        applyTheme(deepMode);
    }

    protected void onThemeChanged(boolean deepMode) {
        applyNightMode(deepMode);
    }

    /**
     * A skin switch reaches the page here, so the page takes the new skin while it stands. The
     * skin is read, not the flag, which a sign-in passes too.
     */
    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (getView() != null) {
            onThemeChanged(SkinManager.getInstance().isDeepMode());
        }
    }
}
