/*
 * Drives the search screen. It holds a text box, hot-word and history labels, a suggestion list, a
 * banner ad, and a child fragment that shows results. Typing reaches afterTextChanged, which asks
 * the presenter for hint words; these return through onStringsFetched into updateAssociation. A
 * search can start from the keyboard action, a label, a suggestion, or a keyword passed in the
 * arguments. Each one goes through searchKeywordAt and then showSearchResult, which swaps in a
 * SearchResultFragment. The fields oldText, hasSearchResult and skipSearchOnChange are shared by
 * the text watcher and the click paths. The back key peels layers off in a fixed order before it
 * leaves the page.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import ad.AdInfo;
import app.ad.AdUrlManager;
import banner.BannerAdAdapter;
import banner.BannerClickListener;
import banner.BannerPageListener;
import banner.BannerScrollListener;
import app.callback3.StringListCallback;
import app.command.FeatureFlags;
import logging.Logger;
import app.manager.ServiceHub;
import navigation.LazyLoadFragment;
import recycler.BaseAdapter;
import statistics.AdStatistics;
import app.screen.SupportRegistry;
import app.screen.ThemeListener;
import app.presenter.SearchHintPresenter;
import app.auto.ServiceLocator;
import tracking.SearchLogContext;

import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchFrom;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.SuggestionLogInfo;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.ViewUtils;
import cn.zenrevik.base.util.SearchBackDoorUtils;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.base.util.JsonKeys;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.UiUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.MathUtils;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.commercialization.AdType;
import cn.zenrevik.commercialization.BannerRecyclerView;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchAssociationAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;

import skin.SkinManager;

import decoration.SpaceItemDecoration;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Serves as its own presenter callback. Hot words arrive in onSuccess, suggestion words in
 * onStringsFetched, and the search ad in onItemSelected.
 */
public class SearchFragment extends BaseMvpFragment<StringListCallback, SearchHintPresenter> implements StringListCallback, View.OnClickListener, ThemeListener {

    private static final String TAG = "SearchFragment";

    /**
     * 最近一次输入的文本
     */
    private String lastText;
    /**
     * 前后两次编辑文本
     */
    private String oldText = "";
    private RelativeLayout searchLayout;
    private LinearLayout changeHotWordsLayout, clearHistoryLayout;
    private EditText searchEdit;
    private LabelsView historyView, hotWordsView;
    private LinearLayout associationLayout;
    private SearchAssociationAdapter searchAssociationAdapter;
    /**
     * 关联词列表
     */
    private List<String> associationList;
    private RecyclerView associationRecycler;
    private ImageView clearButton;
    private LinearLayout contentLayout;
    private View fragmentContent;
    /**
     * True from showSearchResult until clearResultFragments. afterTextChanged uses it to show the
     * old results again, without a new request, when the text goes back to the searched word.
     */
    private boolean hasSearchResult = false;
    private IconFontTextView backIcon,  relaxIcon, homeIcon;
    private TextView changeHotWordsText, clearHistoryText;
    private ImageView changeHotWordsIcon, clearHistoryIcon;
    private AutoSplitTextView hotSearchText, historySearchText;
    /**
     * Full hot-word list from the presenter; updateHotWordsList shows only a window of it.
     */
    private List<String> hotWords;
    /**
     * Refreshed from the scene manager in updateHistoryList. The history label click indexes it by
     * position, so it must match the labels last passed to historyView.
     */
    private List<String> historyList;
    private BannerRecyclerView bannerView;
    /**
     * Created lazily on the first suggestion click and reused after that. It carries the typed
     * text, the 1-based position and the list size into SearchLogContext when the search comes
     * from a suggestion.
     */
    private SuggestionLogInfo searchLog;
    private ImageView soundEffectIcon;
    /**
     * Stays null until the first search stores the child manager here. Until then
     * clearResultFragments does nothing and getPageCode returns its default.
     */
    private FragmentManager childFragmentManager;
    /**
     * Keyword decoded from the arguments in onSchemeParamsParsed; restoreSearchText searches it
     * once the views exist.
     */
    private String pendingKeyword;
    /**
     * Result tab to preselect, passed on as the auto-check-tab argument. Here -1 means none is
     * requested.
     */
    private int pendingTab = -1;


    /**
     * The layout is picked once, at construction, from the screen orientation. A later rotation
     * does not change which layout this instance inflates.
     */
    public SearchFragment() {
        if (ScreenUtils.isPortraitMode()) {
            setRootLayoutRes(R.layout.fragment_search_vertical);
        } else {
            setRootLayoutRes(R.layout.fragment_search);
        }
    }

    /**
     * Returns true when it handled the key. It checks one layer per call: first the soft keyboard,
     * then the suggestion list, then the result pane, and only then navigates up. So a back press
     * with the keyboard open and results showing only hides the keyboard.
     */
    private boolean handleBackPress() {
        if (ServiceLocator.INSTANCE.getKeyboardService().isKeyboardShown(MainActivity.getActiveInstance())) {
            KeyBoardUtils.hideKeyboardFromView(backIcon);
            KwLog.logDebug(TAG, "back-keyboardshow-return");
            return true;
        }
        // Setting the list to null makes updateAssociation take its empty branch, which hides the
        // panel and restores the normal search-bar background.
        if (associationLayout.getVisibility() == View.VISIBLE) {
            associationList = null;
            updateAssociation();
            KwLog.logDebug(TAG, "back-llSearchAssociation-visible-return");
            return true;
        }
        if (fragmentContent.getVisibility() == View.VISIBLE) { // 正在显示搜索结果
            // Resetting oldText means retyping the same word no longer counts as returning to an
            // existing result.
            oldText = "";
            setResultVisible(false, "back");
            clearResultFragments();
            updateHistoryList(); //刷新历史记录
            KwLog.logDebug(TAG, "back-rlContentFragment-visible-return");
            return true;
        }
        KwLog.logDebug(TAG, "back-navigateUp");
        return LazyLoadFragment.navigateUp();
    }

    /**
     * Removes every child fragment in one transaction and clears hasSearchResult, even when the
     * manager is still null. commitAllowingStateLoss lets this run after the state has been saved.
     */
    private void clearResultFragments() {
        hasSearchResult = false;
        if (childFragmentManager != null) {
            List<Fragment> fragments = childFragmentManager.getFragments();
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Clears the stored history and then redraws the labels and header from the now-empty list.
     */
    private synchronized void clearSearchHistory() {
        SearchHistoryUtils.clearHistory();
        updateHistoryList();
    }

    /**
     * When true, each text change requests suggestions. Code that writes the text itself sets it
     * to false first, so that setText does not start a suggestion request. afterTextChanged sets
     * it back to true the first time it sees the flag false.
     */
    private boolean skipSearchOnChange = true;

    /**
     * A search with no tab preference, using -1 as the tab position.
     */
    private boolean searchKeyword(String keyword, SearchFrom searchFrom) {
        return searchKeywordAt(keyword, searchFrom, -1);
    }

    /**
     * @return true if a search was started
     */
    private boolean searchKeywordAt(String keyword, SearchFrom searchFrom, int tabPosition) {
        // Text with only spaces, such as "   ", trims to empty, so no search starts and the caller
        // gets false.
        if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())){
            //关键字为EMPTY或者trim后的字符串为EMPTY
            return false;
        }
        // The keyboard is hidden before the back-door check, so it goes away whether or not a real
        // search follows.
        KeyBoardUtils.hideKeyboardInMain();
        // A keyword taken as a back-door command clears the box and does not count as a search.
        // The method returns false, and the keyword is neither recorded in history nor searched.
        if (SearchBackDoorUtils.handleBackDoorCommand(getActivity(), keyword)) { //是后门命令不进行搜索，清除EditText
            searchEdit.setText("");
            return false;
        }

        // The suggestion log is set only for suggestion searches. Every other source clears it, so
        // a stale suggestion record cannot attach to a hot-word or typed search.
        if (SearchFrom.suggestion == searchFrom) {
            SearchLogContext.setSuggestionLog(searchLog);
        } else {
            SearchLogContext.setSuggestionLog(null);
        }
        ServiceHub.getSceneMgr().addSearchHistory(keyword);
        showSearchResult(keyword, searchFrom, tabPosition);
        return true;
    }

    /**
     * Sends the raw, untrimmed box text; the answer comes back through onStringsFetched.
     */
    private void requestAssociation() {
        presenter.loadHintWords(searchEdit.getText().toString());
    }

    /**
     * Returns an index for picking a hot-word window. The seed is the current time, and the value
     * is passed through MathUtils.remainderInt with the given range.
     */
    private int randomIndex(int range) {
        Random rand = new Random(System.currentTimeMillis());
        int rand2 = rand.nextInt();
        // Math.abs(Integer.MIN_VALUE) is still negative, so that one value is passed on as it is
        // instead of through abs.
        if (Integer.MIN_VALUE != rand2) {
            return MathUtils.remainderInt(Math.abs(rand2), range);
        }
        return MathUtils.remainderInt(Integer.MIN_VALUE, range);
    }

    /**
     * Binds views and listeners. It must run after onSchemeParamsParsed, because its last steps
     * call restoreSearchText, which reads pendingKeyword and pendingTab.
     */
    private void initView(View root) {
        // Only the landscape layout uses the view helper and its source type.
        if (!ScreenUtils.isPortraitMode()) {
            initViewHelper(root);
            getViewHelper().setSourceType(getSourceType());
        }
        bannerView = root.findViewById(R.id.search_banner);

        RelativeLayout relativeLayout = root.findViewById(R.id.rl);
        relaxIcon = root.findViewById(R.id.iv_top_relax);
        changeHotWordsLayout = root.findViewById(R.id.ll_changehotwords);
        clearHistoryLayout = root.findViewById(R.id.ll_clearhistory);
        changeHotWordsIcon = root.findViewById(R.id.img_changehotwords);
        changeHotWordsText = root.findViewById(R.id.text_changehotwords);
        clearHistoryIcon = root.findViewById(R.id.img_clearhistory);
        clearHistoryText = root.findViewById(R.id.text_clearhistory);
        relaxIcon.setOnClickListener(this);
        homeIcon = root.findViewById(R.id.iv_top_home);
        homeIcon.setOnClickListener(this);
        soundEffectIcon = root.findViewById(R.id.iv_sound_efftct);
        // The sound-effect icon is optional in the layouts, so it is null-checked before it is
        // hidden when the feature flag is off.
        if (!FeatureFlags.INSTANCE.isSoundEffectEnabled() && soundEffectIcon != null) {
            soundEffectIcon.setVisibility(View.GONE);
        }
        UiUtils.setClickListener(this, soundEffectIcon);
        changeHotWordsLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        hotSearchText = root.findViewById(R.id.text_hot_search_key);
        historySearchText = root.findViewById(R.id.text_history_search_key);
        backIcon = root.findViewById(R.id.tv_icon_back);
        ViewUtils.setDescriptionRes(backIcon, R.string.back);
        historyView = root.findViewById(R.id.rv_search_history);
        UiUtils.setVisibility(View.GONE, root.findViewById(R.id.layout_free_mode));
        hotWordsView = root.findViewById(R.id.rv_hotwords);
        hotWordsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView textView, Object o, int position) {
                // Clearing the flag first stops the setText below from also firing a suggestion
                // request.
                skipSearchOnChange = false;
                String keyword = textView.getText().toString();
                searchEdit.setText(keyword);
                searchKeyword(keyword, SearchFrom.hotword);
            }
        });
        historyView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView textView, Object o, int position) {
                skipSearchOnChange = false;
                // The keyword is read from historyList by position, not from the label text,
                // unlike the hot-word handler above.
                String keyword = historyList.get(position);
                searchEdit.setText(keyword);
                // Moves the cursor to the end of the inserted keyword.
                searchEdit.setSelection(searchEdit.length());
                searchKeyword(keyword, SearchFrom.history);
            }
        });
        searchEdit = root.findViewById(R.id.edit_search);
        searchEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editStr) {
                // lastText keeps the untrimmed text. It feeds the suggestion log and the saved
                // instance state.
                lastText = editStr.toString();
                updateClearButton();
                String str = editStr.toString();
                KwLog.logDebug(TAG, "afterTextChanged-editStr:" + str + "  oldText:" + oldText + "   mIsHaveSearchResult:" + hasSearchResult);
                if (str != null) {
                    str = str.trim();
                }
                if (str == null) {
                    return;
                }
                // Compares the trimmed text with oldText. For example, after searching "abc" and
                // then deleting and retyping the last letter, "abc" equals oldText while
                // hasSearchResult is true, so the old results are shown again without a new
                // request.
                if (str.equals(oldText) && hasSearchResult) {
                    setResultVisible(true, "afterTextChanged");
                } else {
                    // Stores the untrimmed text. The next comparison trims only the new text, so a
                    // word with a trailing space will not match it.
                    oldText = editStr.toString();
                    if (skipSearchOnChange) {
                        requestAssociation();
                    } else {
                        skipSearchOnChange = true;
                    }
                }
            }
        });
        // Handles both the IME search action and a hardware Enter key.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Only a truly empty box shows the toast. Whitespace-only text reaches
                    // searchKeyword, which rejects it and returns false.
                    if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                        ToastUtils.postToastForced("请输入搜索内容");
                        return true;
                    }

                    // The suggestion panel is closed before the search runs, so it does not cover
                    // the results.
                    associationList = null;
                    updateAssociation();
                    // Returns the negation of whether a search started. A started search reports
                    // the action as unhandled, while a rejected one reports it as consumed.
                    return !searchKeyword(searchEdit.getText().toString(), SearchFrom.active);
                }

                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyBoardUtils.hideKeyboardFromView(v);
                }
                return false;
            }
        });
        contentLayout = (LinearLayout) root.findViewById(R.id.rl_content);
        fragmentContent = root.findViewById(R.id.fragment_content);
        // The two result views have just been bound, so the null guard in setResultVisible passes
        // and the page starts on the hot-word and history panel.
        setResultVisible(false, "initView");
        searchLayout = (RelativeLayout) root.findViewById(R.id.rl_search);
        associationLayout = (LinearLayout) root.findViewById(R.id.ll_search_association);
        associationRecycler = (RecyclerView) root.findViewById(R.id.recycle_association);
        // A single-column grid with a one-dimen gap between rows.
        SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(1, (int) (getResources().getDimension(R.dimen.x1)));
        KwGridLayoutManager kwGridLayoutManager = new KwGridLayoutManager(getContext(), 1, KwGridLayoutManager.VERTICAL, false);
        associationRecycler.setLayoutManager(kwGridLayoutManager);
        associationRecycler.addItemDecoration(spaceItemDecoration);

        clearButton = root.findViewById(R.id.img_close);
        clearButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);

        // The scene manager loads the history before updateHistoryList reads it.
        ServiceHub.getSceneMgr().loadSearchHistory();
        updateHistoryList();
        hotWordsView.setMaxLines(2);
        hotWordsView.setLabelMargin((int) getContext().getResources().getDimension(R.dimen.x20));
        historyView.setMaxLines(2);
        historyView.setLabelMargin((int) getContext().getResources().getDimension(R.dimen.x20));
        // Applies the current deep or light skin right away, so the first frame matches the theme.
        onUserVisibleChanged(SkinManager.getInstance().isDeepMode());

        // Runs only after searchEdit and the result views are bound, because it may write into the
        // box and start a search.
        restoreSearchText();

        initBanner();
        ViewUtils.setDescriptionRes(changeHotWordsLayout, R.string.search_hot_word_txt);
        ViewUtils.setDescriptionRes(clearHistoryLayout, R.string.search_clear_history_txt);
    }

    /**
     * Static entry point for opening this page from elsewhere, through JumpUtils.
     */
    public static void openSearchPage() {
        JumpUtils.openSearchDefault();
    }

    @Override
    protected String getPageName() {
        // The page name comes from resources on first use and is cached in the inherited field.
        if (pageName == null) {
            pageName = getString(R.string.search_page_name);
        }
        return pageName;
    }

    /**
     * Fills in the keyword passed in the arguments, if any, and searches it.
     */
    public void restoreSearchText() {
        // Clears the suggestion flag so that filling in the keyword does not also request
        // suggestions. It then searches with the tab from the arguments.
        if (!TextUtils.isEmpty(pendingKeyword)) {
            skipSearchOnChange = false;
            searchEdit.setText(pendingKeyword);
            searchEdit.setSelection(searchEdit.length());
            searchKeywordAt(pendingKeyword, SearchFrom.active, pendingTab);
        }
    }

    @Override
    protected void reportPageIn() {
        super.reportPageIn();
        // Passes true to the banner's onPageVisible when the page is reported as entered, and
        // false when it is left.
        setBannerPaused(true);
    }

    @Override
    protected void reportPageOut() {
        super.reportPageOut();
        setBannerPaused(false);
    }

    private void setBannerPaused(boolean paused) {
        if (this.bannerView != null) {
            this.bannerView.onPageVisible(paused);
        }
    }

    /**
     * Both listeners are empty. The only effect here is asking the presenter for the search ad,
     * which comes back through onItemSelected.
     */
    private void initBanner() {
        bannerView.setOnBannerScrollListener(new BannerScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState, int swipeDirection) {

            }
        });
        bannerView.setOnPageChangeListener(new BannerPageListener() {
            @Override
            public void onPageSelected(int i) {
            }
        });
        presenter.loadSearchAd();
    }

    /**
     * Old result fragments are removed first. hasSearchResult is set before the pane is shown, and
     * the manager is saved so later clears and getPageCode can reach the new child.
     */
    private void showSearchResult(String key, SearchFrom from, int autoCheckTab) {
        clearResultFragments();
        hasSearchResult = true;
        setResultVisible(true, "showSearchResultFragment");
        childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = buildArguments(getPageName(), getSourceType());
        // The auto-play flags come from the arguments, or false when restored from saved state.
        // They are passed on to the result fragment with the keyword, source and tab.
        args.putBoolean("key_autoS_play", autoPlay);
        args.putBoolean("key_autoS_play_insert", autoPlayInsert);
        args.putString("key", key);
        args.putInt(JsonKeys.KEY_AUTO_CHECK_TAB, autoCheckTab);
        args.putSerializable("key_from", from);
        fragment.setArguments(args);
        transaction.replace(R.id.fragment_content, fragment).commitAllowingStateLoss();
    }

    /**
     * Result pane and home panel are shown one at a time. The home panel becomes INVISIBLE,
     * keeping its layout space, while the result pane becomes GONE. The null guard makes calls
     * made before the views are bound do nothing.
     */
    private void setResultVisible(boolean show, String fromForLog) {
        if (contentLayout != null && fragmentContent != null) {
            if (show) {
                contentLayout.setVisibility(View.INVISIBLE);
                fragmentContent.setVisibility(View.VISIBLE);
            } else {
                contentLayout.setVisibility(View.VISIBLE);
                fragmentContent.setVisibility(View.GONE);
            }
            KwLog.logDebug(TAG, "showSearchResultUI=" + show + " fromForLog=" + fromForLog);
        }

    }

    private void updateAssociation() {
        // A null or empty list hides the panel; anything else shows it and gives the search bar
        // the top-rounded background so it joins the list visually.
        if (associationList != null && associationList.size() > 0) {
            associationLayout.setVisibility(View.VISIBLE);
            if (SkinManager.getInstance().isDeepMode()) {
                UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shape_topradius_deep), searchLayout);
            } else {
                UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shape_topradius), searchLayout);
            }
            // A new adapter is built on each update. The trimmed box text is passed so the adapter
            // can match it against each item.
            searchAssociationAdapter = new SearchAssociationAdapter(this);

            associationRecycler.setAdapter(searchAssociationAdapter);
            searchAssociationAdapter.setData(associationList, searchEdit.getText().toString().trim());
            searchAssociationAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseAdapter baseAdapter, int position) {
                    skipSearchOnChange = false;
                    if (searchLog == null) {
                        searchLog = new SuggestionLogInfo();
                    }
                    searchLog.keyword = lastText;
                    if (searchLog.keyword == null) {
                        searchLog.keyword = "";
                    }
                    // Position is stored 1-based. Tapping the third item, position 2, logs
                    // position 3 with total equal to the adapter's item count.
                    searchLog.position = position + 1;
                    searchLog.total = baseAdapter.getItemCount();

                    // Only String items trigger a search. The panel is hidden either way.
                    if (baseAdapter.getItem(position) instanceof String) {
                        String s = ((String) baseAdapter.getItem(position));
                        searchEdit.setText(s);
                        searchEdit.setSelection(searchEdit.length());
                        searchKeyword(s, SearchFrom.suggestion);
                    }

                    associationLayout.setVisibility(View.GONE);
                    if (SkinManager.getInstance().isDeepMode()) {
                        UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_deep_shape), searchLayout);
                    } else {
                        UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shape), searchLayout);
                    }
                }
            });
        } else {
            associationLayout.setVisibility(View.GONE);
            if (SkinManager.getInstance().isDeepMode()) {
                UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_deep_shape), searchLayout);
            } else {
                UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shape), searchLayout);
            }
        }
    }

    /**
     * The clear button is visible exactly when the box has any text, spaces included.
     */
    private void updateClearButton() {
        String str = searchEdit.getText().toString();
        if (TextUtils.isEmpty(str)) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a window of the hot words starting at a random index. With 20 words, pos comes from
     * randomIndex(12). The loop stops once i - pos exceeds 8, so pos 3 copies indices 3 through
     * 11, which is nine labels. Eight or fewer words are all shown, starting at 0. A null list
     * leaves the labels unchanged.
     */
    private void updateHotWordsList() {
        List<String> temp = new ArrayList<String>();
        if (hotWords != null) {
            // The start is only randomized when there are more than eight words.
            int pos = hotWords.size() > 8 ? randomIndex(hotWords.size() - 8) : 0;
            for (int i = pos; i < hotWords.size() && i - pos <= 8; i++) {
                temp.add(hotWords.get(i));
            }
            hotWordsView.setLabels(temp);
        }
    }

    private void updateHistoryList() {
        // A null history is replaced with an empty list, so the header and the clear-history
        // control are hidden and no labels are drawn.
        historyList = ServiceHub.getSceneMgr().getSearchHistory();
        if (historyList == null)
            historyList = new ArrayList<>();
        if (historyList.isEmpty()) {
            historySearchText.setVisibility(View.GONE);
            clearHistoryLayout.setVisibility(View.GONE);
        } else {
            historySearchText.setVisibility(View.VISIBLE);
            clearHistoryLayout.setVisibility(View.VISIBLE);
        }
        historyView.setLabels(historyList);

    }

    @Override
    protected void onUserVisibleChanged(boolean isDark) {
        super.onUserVisibleChanged(isDark);
        int labelColor;
        Drawable labelsViewDrawable;
        if (isDark) {
            UiUtils.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.deep_background), getRootView());
            UiUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c1), historySearchText, hotSearchText, backIcon, changeHotWordsText, clearHistoryText);
            UiUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.icon_top_color_deep), relaxIcon, homeIcon, searchEdit);
            if (soundEffectIcon != null) {
                soundEffectIcon.setImageResource(R.drawable.top_sound_effect_deep);
            }
            UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_deep_shape), searchLayout);
            UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shapebottomradius_deep), associationRecycler);
            labelColor = SkinManager.getInstance().getSkinColor(R.color.deep_text_c2);
            labelsViewDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.text_search_shape_deep);
            changeHotWordsIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.icon_change_dark));
            clearHistoryIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.icon_del_dark));
            clearButton.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close_deep));
        } else {
            UiUtils.setBackgroundColor(SkinManager.getInstance().getSkinColor(R.color.main_background_color), getRootView());
            UiUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.icon_top_color), homeIcon, relaxIcon, searchEdit);
            UiUtils.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c1), historySearchText, hotSearchText, backIcon, changeHotWordsText, clearHistoryText);
            if (soundEffectIcon != null) {
                soundEffectIcon.setImageResource(R.drawable.top_sound_effect);
            }
            UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shapebottomradius), associationRecycler);
            UiUtils.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.top_search_shape), searchLayout);
            labelColor = SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2);
            labelsViewDrawable = SkinManager.getInstance().getSkinDrawable(R.drawable.text_search_shape);
            changeHotWordsIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.icon_change));
            clearHistoryIcon.setImageDrawable(SkinManager.getInstance().getSkinDrawable(R.drawable.icon_del));
            clearButton.setImageDrawable(getResources().getDrawable(R.mipmap.edit_close));
        }
        // The hint, hot-word labels and history labels share one color and one background, picked
        // by the branch above.
        searchEdit.setHintTextColor(labelColor);
        hotWordsView.setLabelTextColor(labelColor);
        hotWordsView.setLabelBackground(labelsViewDrawable);
        historyView.setLabelTextColor(labelColor);
        historyView.setLabelBackground(labelsViewDrawable);
        KwLog.logInfo("SearchFragment", "labelColor:" + labelColor);
        // Existing suggestion rows are redrawn so they pick up the new theme.
        if (searchAssociationAdapter != null) {
            searchAssociationAdapter.notifyDataSetChanged();
        }

        ServiceLocator.INSTANCE.getThemeDispatcher().onThemeChanged(this, isDark);
    }

    @Override
    public void onError(int code) {

    }

    @Override
    protected void loadFirstVisible(@Nullable Bundle savedInstanceState) {
        super.loadFirstVisible(savedInstanceState);
        // Restores the text saved under "after_text" into oldText. After a recreation, retyping
        // the same word can then match it.
        if (savedInstanceState != null) {
            oldText = savedInstanceState.getString("after_text");
        }
        // The presenter is attached before the hot-word request, and its result reaches onSuccess.
        presenter.attachView(this);
        presenter.loadHotWords();
    }

    /**
     * 关联词更新
     */
    @Override
    public void onStringsFetched(List<String> items) {
        // Replaces the current suggestions with the presenter's result; a null or empty result
        // hides the panel.
        this.associationList = items;
        updateAssociation();
    }

    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // Every key routed here is treated as back.
        return handleBackPress();
    }

    @Override
    public void onFinish() {

    }

    private boolean autoPlay, autoPlayInsert;

    /**
     * On recreation from saved state, auto-play and the pending tab are cleared, while
     * pendingKeyword keeps whatever it already held. Otherwise the keyword is URL-decoded as
     * UTF-8. A failed decode logs and returns before the pending fields are set, so no automatic
     * search follows.
     */
    @Override
    protected void onSchemeParamsParsed(Bundle savedInstanceState, JSONObject jsonObject) {
        super.onSchemeParamsParsed(savedInstanceState, jsonObject);
        if (savedInstanceState != null) {
            autoPlay = false;
            autoPlayInsert = false;
            pendingTab = -1;
        } else {
            String key = jsonObject.optString("key");
            autoPlay = jsonObject.optBoolean("key_autoS_play");
            autoPlayInsert = jsonObject.optBoolean("key_autoS_play_insert");
            if (!TextUtils.isEmpty(key)) {
                try {
                    key = URLDecoder.decode(key, "utf-8");
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable(TAG, "decode error : " + key, e);
                    return;
                }
                KwLog.logInfo(TAG, "keyword : " + key);
                pendingKeyword = key;
                // optInt gives 0 when the tab key is missing, so a keyword without a tab asks for
                // tab 0, not -1.
                pendingTab = jsonObject.optInt(JsonKeys.KEY_AUTO_CHECK_TAB);
            }
        }
    }

    /**
     * Shows the single returned ad as a one-item banner; a null ad leaves the banner as it was.
     */
    @Override
    public void onItemSelected(AdInfo adInfo) {
        KwLog.logInfo(TAG, " fetchSearchAdInfo success adInfo:" + adInfo);
        if (adInfo == null) {
            return;
        }
        List<AdInfo> adList = new ArrayList<>();
        adList.add(adInfo);
        bannerView.setBannerData(new BannerAdAdapter(getContext(), adList, AdType.SEARCH_AD), adList);
        bannerView.setOnItemClickListener(new BannerClickListener() {
            @Override
            public void onItemClick(int position) {
                // The item is looked up from the banner adapter's current items at click time, not
                // taken from the captured adInfo.
                Object item = bannerView.getBannerAdapter().getItems().get(position);
                if (item instanceof AdInfo) {
                    AdInfo clickedAd = (AdInfo) item;
                    Activity activity = MainActivity.getActiveInstance();
                    // The ad opens only when it has a skip URL and an active MainActivity exists.
                    // NEW_TASK is added, and the click is reported after the activity starts.
                    if (StringUtils.isNotEmpty(clickedAd.skipUrl) && activity != null) {
                        Intent intent = new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", clickedAd.skipUrl);
                        activity.startActivity(intent);
                        AdStatistics.report(AdUrlManager.buildAdLogUrl(clickedAd, 1), "");
                    } else {
                        Logger.warn(TAG, " AdInfo skipUrl is null");
                    }
                } else {
                    Logger.warn(TAG, " unknown ad type ");
                }
            }
        });
    }

    @Override
    protected SearchHintPresenter createPresenter() {
        return new SearchHintPresenter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_relax:
                RelaxFragment.reportSource(getSourceType());
                break;
            case R.id.iv_sound_efftct:
                SoundEffectFragment.open(getSourceType());
                break;
            case R.id.ll_changehotwords:
                // Asks the presenter for hot words again; the list is redrawn in onSuccess with a
                // new random window.
                presenter.loadHotWords();
                break;
            case R.id.ll_clearhistory:
                clearSearchHistory();
                break;
            case R.id.iv_top_home:
                JumpUtils.initAudioService(getContext());
                break;
            case R.id.img_close:
                // Clearing the text also closes the suggestion panel and the keyboard. The setText
                // fires afterTextChanged, which requests suggestions for the empty text if the
                // flag allows.
                searchEdit.setText("");
                associationList = null;
                KeyBoardUtils.hideKeyboardFromView(v);
                updateAssociation();
                break;
            case R.id.tv_icon_back:
                // If no layer of this page handles back, the activity's own back handling runs,
                // and any exception from it is logged.
                if (!handleBackPress()) {
                    try {
                        getActivity().onBackPressed();
                    } catch (Exception e) {
                        KwLog.logError("SearchFragment", "onClick back exception:" + e.getMessage());
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KwLog.logInfo(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard when the fragment is destroyed, so it does not stay open after the
        // page goes away.
        KeyBoardUtils.hideKeyboardInMain();
        KwLog.logInfo(TAG, "onDestroy");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the search conversion log and unregisters this fragment, undoing the register
        // call made in onViewCreated.
        SearchConvertLog.getInstance().reset();
        SupportRegistry.unregister(this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the last untrimmed text; loadFirstVisible reads it back into oldText.
        if (lastText != null) {
            outState.putString("after_text", lastText);
        }
    }


    /**
     * 热词更新
     */
    @Override
    public void onSuccess(List<String> items) {
        // Stores the full list and redraws the visible window from it.
        hotWords = items;
        updateHotWordsList();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed before initView, because restoreSearchText at the end of initView
        // reads the pending keyword and tab.
        parseSchemeParams(savedInstanceState, getArguments());
        initView(view);
        SupportRegistry.register(this);
    }

    @Override
    public String getPageCode() {
        // Reports the page code of the first child that is a BaseKuwoFragment, normally the shown
        // result fragment, and falls back to "Search" when there is none.
        if (this.childFragmentManager != null) {
            for (Fragment fragment : this.childFragmentManager.getFragments()) {
                if (fragment instanceof BaseKuwoFragment) {

                    return ((BaseKuwoFragment) fragment).getPageCode();
                }

            }
        }
        return "Search";
    }

}
