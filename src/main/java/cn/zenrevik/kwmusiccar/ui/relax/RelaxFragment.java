/*
 * Shows the sound scenes in a list, in the deep or light skin, and opens the chosen scene in
 * RelaxSubFragment. SoundSceneListPresenter loads the scenes and calls back through
 * onSoundScenesLoaded or onError, and the fragment switches between the content view and the
 * StateView loading and error screens. A tap on an item checks the network first. A free scene
 * then needs a valid login, and any other scene needs a VIP feature check. openScene also needs
 * audio focus before it passes the scene, its play/pause drawables and a source path to the sub
 * page.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ApiResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.NetworkUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.statistics.SourceType;

import app.callback3.SoundSceneCallback;

import app.list.request.VipFeatureCheckRequest;

import app.log.LogReporter;

import app.presenter.SoundSceneListPresenter;

import recycler.BaseAdapter;

import navigation.FragmentNavigator;

import scene.SceneAdapter;

import style.ButtonStyler;

import skin.SkinManager;

public class RelaxFragment extends BaseMvpFragment<SoundSceneCallback, SoundSceneListPresenter> implements View.OnClickListener, BaseAdapter.OnItemClickListener, StateView.RetryListener, SoundSceneCallback {

    private SceneAdapter adapter;
    private ImageView tipImage;
    private View contentView;

    private StateView stateHelper;

    /**
     * The layout is chosen from the orientation at construction time, and onViewCreated reads the
     * orientation again for the list direction and the view helper.
     */
    public RelaxFragment() {
        //标题
        setTopLayoutRes(R.layout.fragment_title);
        if (ScreenUtils.isPortraitMode()) {
            setContentLayoutRes(R.layout.fragment_relax_vertical);
        } else {
            //内容部分布局
            setContentLayoutRes(R.layout.fragment_relax);
        }
    }

    /**
     * Despite its name, this opens the relax page through JumpUtils, with the source path, or an
     * empty path when sourceType is null.
     */
    public static void reportSource(SourceType sourceType) {
        JumpUtils.openRelax(null, sourceType != null ? sourceType.generatePath(true) : "");
    }

    /**
     * Returns {play drawable, pause drawable}; RelaxSubFragment shows index 0 while playing and
     * index 1 otherwise. Ids 1 and 2 have their own pair, and any other id, including 0 or an
     * unknown id, falls back to the default pair.
     */
    private int[] getSceneDrawables(int sid) {

        //对应的资源id (播放/暂停)
        int[] rids = new int[2];
        switch (sid) {
            case 1://篝火晚会
                rids[0] = R.drawable.relax_fire_play;
                rids[1] = R.drawable.relax_fire_pause;
                break;
            case 2://深海潜泳
                rids[0] = R.drawable.relax_see_play;
                rids[1] = R.drawable.relax_see_pause;
                break;
            default://莫兰迪森林音乐
                rids[0] = R.drawable.relax_forest_play;
                rids[1] = R.drawable.relax_forest_pause;
                break;
        }
        return rids;
    }

    private void openScene(SoundSceneInfo soundSceneInfo) {

        if (soundSceneInfo == null) {
            return;
        }
        // The sub page is opened only when PlayController already holds audio focus; otherwise the
        // user only gets a toast and stays here.
        boolean audioFocusGranted = PlayController.getInstance().isAudioFocusGranted();
        if (audioFocusGranted) {
            // A null scene name becomes "unknown", so the source path always gets a child node.
            // For example, a scene named "Rain" gives the root source type plus "Rain", and that
            // same path is used for the arguments and the report.
            String sourceCode = soundSceneInfo.getName() == null ? "unknown" : soundSceneInfo.getName();
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(sourceCode);
            Bundle args = BaseKuwoFragment.buildArguments(sourceCode, sourceType);
            args.putSerializable("soundSceneInfo", soundSceneInfo);
            // The keys "soundSceneInfo" and "payPauseRids" must match the keys RelaxSubFragment
            // reads in its onViewCreated.
            args.putIntArray("payPauseRids", getSceneDrawables(soundSceneInfo.getId()));
            FragmentNavigator.navigateTo(RelaxSubFragment.class, args);

            LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
        } else {
            ToastUtils.postToastForced(getString(R.string.req_audio_focus_fail));
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        super.onUserVisibleChanged(isVisibleToUser);

        // The flag is used here as the deep-skin switch: onViewCreated passes SkinManager's deep
        // mode. true gives the deep background, the deep tip image and the deep adapter styling;
        // false gives the light ones.
        int mainBKC = SkinManager.getInstance().getSkinColor(isVisibleToUser ? R.color.deep_background : R.color.main_background_color);
        ViewUtils2.setBackgroundColor(mainBKC, getRootView());
        if (ScreenUtils.isPortraitMode()) {
            ViewUtils2.setImageResource(isVisibleToUser ? R.drawable.relax_msg_vertical_deep : R.drawable.relax_msg_vertical, tipImage);
        } else {
            ViewUtils2.setImageResource(isVisibleToUser ? R.drawable.relax_msg_deep : R.drawable.relax_msg, tipImage);
        }
        if (adapter != null) {
            adapter.setDeepMode(isVisibleToUser);
        }
    }

    @Override
    public void onFinish() {
        if (stateHelper != null) {
            stateHelper.showLoading();
        }
    }

    @Override
    public void onError(int type) {

        // Type 2 shows the network error and type 3 shows the empty state; any other value shows
        // the server error. Every branch hides the content view first.
        switch (type) {
            case 2:

                ButtonStyler.hide(contentView);
                if (stateHelper != null) {
                    stateHelper.showNetworkError();
                }
                break;
            case 3:

                ButtonStyler.hide(contentView);
                if (stateHelper != null) {
                    stateHelper.showNoData();
                }
                break;
            default:
                ButtonStyler.hide(contentView);
                if (stateHelper != null) {
                    stateHelper.showServerError();
                }
                break;
        }
    }

    @Override
    public void onSoundScenesLoaded(ApiResult<KwList<SoundSceneInfo>> apiResult) {

        // Shows the content and clears the state screen before filling the adapter.
        // apiResult.getData() is used without a null check.
        ButtonStyler.show(contentView);
        if (stateHelper != null) {
            stateHelper.hideState();
        }
        if (adapter != null) {
            adapter.setData(apiResult.getData().getList());
        }
    }

    @Override
    protected SoundSceneListPresenter createPresenter() {

        // Creates the presenter once and returns it on every later call, so onViewCreated and
        // onRetry drive the same instance.
        if (presenter == null) {
            presenter = new SoundSceneListPresenter();
        }
        return presenter;
    }

    @Override
    public String getPageCode() {
        return "Any";
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (getViewHelper() != null) {
            getViewHelper().refreshPlaylistData();
        }
    }

    @Override
    public void onRetry() {

        // Called by the StateView retry action, because this fragment is passed as its listener in
        // onViewCreated.
        createPresenter().loadScenes();
    }

    @Override
    protected String getPageName() {
        if (pageName == null) {
            pageName = getString(R.string.title_relax);
        }
        return pageName;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.tv_icon_back) {
            FragmentNavigator.goBack();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the click listener so the adapter does not call back into this fragment after
        // its view is gone.
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());

        // The fragment is attached before loadScenes at the end of this method, so the presenter's
        // callbacks reach it.
        createPresenter().attachView(this);

        // The shared title layout has buttons that this page does not use, so they are hidden
        // here.
        ButtonStyler.hide(view.findViewById(R.id.iv_search));
        ButtonStyler.hide(view.findViewById(R.id.iv_top_relax));
        ButtonStyler.hide(view.findViewById(R.id.iv_top_home));
        ButtonStyler.hide(view.findViewById(R.id.iv_kids_module_entry));

        TextView titleView = view.findViewById(R.id.text_title);
        titleView.setText(getPageName());
        //通用返回按钮
        TextView backTV = view.findViewById(R.id.tv_icon_back);
        backTV.setOnClickListener(this);
        tipImage = view.findViewById(R.id.rv_relax_tip);
        contentView = view.findViewById(R.id.relax_content);

        RecyclerView relaxRV = view.findViewById(R.id.rv_relax);
        // The list scrolls vertically in portrait and horizontally in landscape, matching the two
        // content layouts.
        relaxRV.setLayoutManager(new KwLinearLayoutManager(getContext(), ScreenUtils.isPortraitMode() ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
        adapter = new SceneAdapter();
        relaxRV.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The view helper is set up only in landscape; onFragmentResume checks getViewHelper() for
        // null before using it.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        stateHelper = new StateView(view, this);
        createPresenter().loadScenes();
        // Applies the current skin at once, through the same method that later reacts to
        // visibility changes.
        boolean isDeep = SkinManager.getInstance().isDeepMode();
        //设置深浅色
        onUserVisibleChanged(isDeep);
    }

    @Override
    public void onItemClick(BaseAdapter baseAdapter, int pos) {
        // The network is checked before anything else, so even free scenes cannot be opened
        // offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.postToastForced(getString(R.string.network_no_available));
            return;
        }
        // A position at or past the item count is ignored.
        if (baseAdapter.getItemCount() <= pos) {
            return;
        }
        Object data = baseAdapter.getItem(pos);
        if (data instanceof SoundSceneInfo) {
            SoundSceneInfo soundSceneInfo = (SoundSceneInfo) baseAdapter.getItem(pos);

            // A free scene still needs a valid login; without one, the user only sees a login
            // prompt.
            if (soundSceneInfo.isFree()) {
                if (!UserInfoHelper.isLoginValid()) {
                    DialogUtils.showLoginPrompt(getActivity(), getString(R.string.relax_if_free_login));
                } else {
                    openScene(soundSceneInfo);
                }
            } else {
                VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                // The feature name is the scene id as a string, for example id 2 becomes "2",
                // checked under the RELAX feature type.
                request.setFeatureName("" + soundSceneInfo.getId());
                request.setFeature(VipFeatureType.RELAX);
                //检测用户是否可以播放
                UserInfoHelper.requestUserInfo(
                        request,
                        new UserInfoHelper.LoginCallback() {

                            @Override
                            public void onResult(boolean succ, String code) {
                                // A failed check leads to the VIP content page instead of the
                                // scene.
                                if (!succ) {
                                    DialogUtils.openPageFromActivity(getActivity(), "vipcontent_relax_play");
                                } else {
                                    openScene(soundSceneInfo);
                                }
                            }

                            @Override
                            public void onError(String s) {
                                KwLog.logError("RelaxFragment", "checkVipFeature failed error:" + s);
                                // When the check itself fails, a missing login session leads to
                                // the VIP page, and a logged-in user only gets a play-error toast.
                                boolean isLogin = UserInfoHelper.isLoginSession();
                                if (!isLogin) {
                                    DialogUtils.openPageFromActivity(getActivity(), "vipcontent_relax_play");
                                } else {
                                    ToastUtils.postToastForced(getString(R.string.play_error));
                                }
                            }
                        }
                );
            }
        }
    }
}
