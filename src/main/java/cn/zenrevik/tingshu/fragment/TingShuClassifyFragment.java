/*
 * Shows an audiobook category screen as a tabbed pager. On view creation it attaches the
 * presenter, builds the state view and title, and asks the presenter for the category list. When
 * the list arrives, onPageLoaded stores it and publishes it to the activity-scoped
 * ClassifyListViewModel, which child pages can observe. initPager then builds the indicator titles
 * and a pager adapter whose pages are ClassifyListFragment instances. Scheme parameters can choose
 * the first tab to show and a sub-category id to pass only to that tab, and each tab selection is
 * reported as an OPEN_PAGE event under this fragment's source path.
 */
package cn.zenrevik.tingshu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.bean.ClassifyBean;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateView;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseOnlineListFragment;
import cn.zenrevik.kwmusiccar.ui.indicator.KwIndicator;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;

import app.log.LogReporter;

import indicator.IndicatorFactory;
import indicator.IndicatorStyle;

import skin.SkinManager;

import app.callback3.ClassifyListCallback;

import adapter.KwFragmentPagerAdapter;

import app.presenter.ClassifyPresenter;

import viewmodel.ClassifyListViewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own presenter callback, page-change listener and retry listener, so presenter
 * results, swipes and retry taps all arrive at methods of this class.
 */
public class TingShuClassifyFragment extends BaseOnlineListFragment<ClassifyListCallback, ClassifyPresenter, ClassifyBean> implements ClassifyListCallback, ViewPager.OnPageChangeListener, StateView.RetryListener {
    private KwIndicator indicator;
    private ViewPager viewPager;
    private KwFragmentPagerAdapter pagerAdapter;
    protected StateView stateLayout = null;
    /**
     * Stays null until the first successful load; onPageSelected checks for null, while initPager
     * and the adapter's methods expect it to be set.
     */
    private List<ClassifyBean> classifyBeans;
    /**
     * An empty value means no tab is preselected; it stays empty for a fragment rebuilt from saved
     * state, because onSchemeParamsParsed returns early in that case.
     */
    private String classifyId = "";
    private String subClassifyId = "";
    private ClassifyListViewModel classifyListViewModel;
    private FragmentManager fragmentManager;

    /**
     * The orientation is checked once, at construction, so this instance keeps the portrait or
     * landscape layouts it picked here.
     */
    public TingShuClassifyFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setTopLayoutRes(R.layout.fragment_title_vertical);
            setContentLayoutRes(R.layout.fragment_tingshu_classify_detail_ver);
        } else {
            setTopLayoutRes(R.layout.fragment_title);
            setContentLayoutRes(R.layout.fragment_tingshu_classify_detail);
        }
    }

    @Override
    protected ClassifyPresenter createPresenter() {
        return new ClassifyPresenter();
    }

    @Override
    public void onError(int errorCode) {
        // Every error code gets the same server-error state; no code is told apart here.
        stateLayout.showServerError();
    }

    @Override
    public void onRetry() {
        // Retry repeats the same category request that onViewCreated starts.
        if (presenter != null) {
            presenter.loadClassify();
        }
    }

    @Override
    public void onFinish() {
        stateLayout.showLoading();
    }

    @Override
    public void onPageLoaded(KwList<ClassifyBean> datas) {
        // The list is stored and published to the shared view model before the pager is built, so
        // child pages that index into the view model's list see the same order as the tabs.
        super.onPageLoaded(datas);
        KwLog.logInfo("TingShuClassifyFragment",
                hashCode() + "onSuccess");
        classifyBeans = datas.getList();
        if (classifyListViewModel != null) {
            classifyListViewModel.setClassifyData(classifyBeans);
        }
        initPager();
    }

    @Override
    public void onPageSelected(int position) {
        // The bounds check covers a page event that arrives before the list is loaded, or a
        // position past the list's end.
        if (classifyBeans == null || position >= classifyBeans.size()) {
            return;
        }
        ClassifyBean bean = classifyBeans.get(position);
        if (bean != null) {
            String tabName = SourceType.makeNoEmptyStr(bean.name);
            // The reported path is this fragment's source type with the tab name appended;
            // makeNoEmptyStr keeps an empty or missing name from producing an empty path segment.
            SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabName);
            LogReporter.reportKeyValue(sourceType.generatePath(), "OPEN_PAGE");
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        // When the fragment is restored, the scheme ids are skipped, so the preselection is
        // applied only on the first creation.
        if (savedInstanceState != null) {
            return;
        }
        classifyId = jsonObject.optString("key_classify_id");
        subClassifyId = jsonObject.optString("key_sub_classify_id");
    }

    private void initViews(View root) {
        // stateLayout is created only here, and onError, onFinish and initPager call it without a
        // null check, so they depend on onViewCreated having run first.
        stateLayout = new StateView(root, this);
        indicator = root.findViewById(R.id.indicator);
        viewPager = root.findViewById(R.id.viewpager);

        AutoSplitTextView titleView = (AutoSplitTextView) root.findViewById(R.id.text_title);
        titleView.setText("听书");
        // Applies the current skin mode once during setup, after the indicator field has been
        // assigned, so the indicator is refreshed too.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());
    }

    @Override
    protected void onUserVisibleChanged(boolean isDeepMode) {
        super.onUserVisibleChanged(isDeepMode);
        if (isDeepMode) {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
        } else {
            ViewUtils2.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
        }
        // The indicator can still be null if the skin changes before initViews has run.
        if (indicator != null) {
            indicator.refreshSkin();
        }
    }

    private void initPager() {
        List<String> titleList = new ArrayList<>();
        // Preselection is attempted only when a classify id came in through the scheme parameters.
        boolean isPreselect = !TextUtils.isEmpty(classifyId);
        int preSelectedPosition = -1;
        for (int i = 0; i < classifyBeans.size(); i++) {
            titleList.add(classifyBeans.get(i).name);
            // The first matching id wins. For example, if classifyId equals the id at index 3,
            // preSelectedPosition becomes 3, and later matches are ignored.
            if (isPreselect && preSelectedPosition == -1
                    && classifyBeans.get(i).id.equals(classifyId)) {
                preSelectedPosition = i;
            }
        }
        IndicatorStyle style;
        if (ScreenUtils.isPortraitMode()) {
            style = IndicatorFactory.createVerticalStyle(getContext(), titleList);
        } else {
            // Only the landscape style takes a spacing between titles, read from the x25
            // dimension.
            int spaceWidth = (int) getResources().getDimension(R.dimen.x25);
            style = IndicatorFactory.createHorizontalStyle(getContext(), titleList, spaceWidth);
        }
        indicator.setIndicatorStyle(style);
        indicator.setVisibility(View.VISIBLE);

        fragmentManager = getChildFragmentManager();
        // The adapter is created once and reused on later loads. getCount and createFragment read
        // the classifyBeans field when called, so a replaced list is seen, but preselect and
        // selectedPosition stay as they were at creation.
        if (pagerAdapter == null) {
            // A sub-category is passed on only if the category id matched a tab and a sub-category
            // id was also supplied.
            boolean preselect = isPreselect && preSelectedPosition != -1 && !TextUtils.isEmpty(subClassifyId);
            int selectedPosition = preSelectedPosition;
            pagerAdapter = new KwFragmentPagerAdapter(fragmentManager) {
                @Override
                public BaseKuwoFragment createFragment(int position) {
                    ClassifyBean classifyBean = classifyBeans.get(position);
                    String tabName = SourceType.makeNoEmptyStr(classifyBean.name);
                    SourceType sourceType = SourceType.makeSourceTypeWithRoot(getSourceType()).appendChild(tabName);
                    return ClassifyListFragment.newInstance(tabName, sourceType, position, classifyBean
                            , preselect && position == selectedPosition ? subClassifyId : "");
                }

                @Override
                public int getCount() {
                    return classifyBeans.size();
                }
            };
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // The initial tab is set before the indicator is bound, so the indicator starts on that
        // tab.
        if (preSelectedPosition != -1) {
            viewPager.setCurrentItem(preSelectedPosition);
        }
        indicator.bindViewPager(viewPager);
        stateLayout.showContent();
    }

    /**
     * Used by onSaveInstanceState and onViewStateRestored; returns null until initPager has run.
     */
    public KwFragmentPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    @Override
    public String getPageCode() {
        return "TingshuClassify";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        KwFragmentPagerAdapter adapter = getPagerAdapter();
        if (adapter != null) {
            // The adapter's state is written into the fragment's own outState bundle, where
            // onViewStateRestored reads it back.
            adapter.saveState(outState);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        KwFragmentPagerAdapter adapter = getPagerAdapter();
        // Does nothing until initPager has created the adapter.
        if (adapter != null) {
            adapter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parseSchemeParams(savedInstanceState, getArguments());
        // Falls back to the active MainActivity when this fragment is not attached. The view model
        // is scoped to that activity, so child pages that get it from the same activity share this
        // instance.
        FragmentActivity activity = getActivity() != null ? getActivity(): MainActivity.getActiveInstance();
        if (activity instanceof MainActivity) {
            classifyListViewModel = new ViewModelProvider((MainActivity) activity)
                    .get(ClassifyListViewModel.class);
        }
        KwLog.logInfo("TingShuClassifyFragment", " m:onCreate classifyListViewModel:" + classifyListViewModel
        );
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view helper and its source type are set up only in landscape.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(view);
            getViewHelper().setSourceType(getSourceType());
        }
        // The presenter is attached before loadClassify, so results can reach this callback.
        // initViews also runs before the load, because the result handlers use stateLayout and the
        // indicator.
        presenter.attachView(this);
        initViews(view);
        presenter.loadClassify();
        KwLog.logInfo("TingShuClassifyFragment",
                hashCode() + "onViewCreated");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentActivity activity = getActivity() != null ? getActivity(): MainActivity.getActiveInstance();
        if (activity != null) {
            if (classifyListViewModel != null) {
                // Removes every observer registered on the shared category data with the activity
                // as lifecycle owner.
                classifyListViewModel.getClassifyData().removeObservers(activity);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
