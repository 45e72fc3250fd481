package app.screen;

import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import adpopup.AdPopupManager;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.commercialization.FreeModeType;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.statistics.SourceType;
import navigation.FragmentNavigator;
import skin.SkinManager;

/**
 * The free-mode bar in a page's top bar: layout_free_mode with its closed icon
 * (rl_free_mode_close), its open part (rl_free_mode_open) and the countdown (iv_count_down). It
 * shows the free-mode state, counts the open time down while the page is shown, and opens the
 * free-mode scan page on a tap. A page without the bar gets no views and nothing is shown.
 * The shortcuts of the top bar (search, relax, sound effect, home) open their pages and its back
 * icon closes the page; a page that handles one of them itself sets its own listener after this one.
 * The words of the title bar a page puts in its top slot (layout_top) follow the skin's deep mode.
 */
public class TopBarView {
    private static final String TAG = "TopBarView";
    private final View freeModeLayout;
    private final View closeView;
    private final View openView;
    private final View countDownView;
    private final View titleBar;
    private final SourceType sourceType;
    private final String pageName;
    private FreeModeType type = FreeModeType.HIDDEN;
    private long endTime;
    private boolean shown = true;
    private CountDownTimer timer;

    public TopBarView(View root, SourceType sourceType, String pageName) {
        this.sourceType = sourceType;
        this.pageName = pageName;
        freeModeLayout = root == null ? null : root.findViewById(R.id.layout_free_mode);
        closeView = root == null ? null : root.findViewById(R.id.rl_free_mode_close);
        openView = root == null ? null : root.findViewById(R.id.rl_free_mode_open);
        countDownView = root == null ? null : root.findViewById(R.id.iv_count_down);
        titleBar = root == null ? null : root.findViewById(R.id.layout_top);
        if (freeModeLayout != null) {
            freeModeLayout.setOnClickListener(v -> {
                KwLog.logInfo(TAG, "free mode tap on " + this.pageName + " from " + this.sourceType);
                JumpUtils.openFreeModeScanCode(v.getContext());
            });
        }
        onFreeModeChanged(AdPopupManager.freeModeType, AdPopupManager.freeModeRemain);
        if (root != null) {
            setOnClick(root.findViewById(R.id.iv_search), v -> JumpUtils.openSearchDefault());
            setOnClick(root.findViewById(R.id.iv_top_relax), v -> RelaxFragment.reportSource(this.sourceType));
            setOnClick(root.findViewById(R.id.iv_sound_efftct), v -> SoundEffectFragment.open(this.sourceType));
            setOnClick(root.findViewById(R.id.iv_top_home), v -> JumpUtils.initAudioService(v.getContext()));
            setOnClick(root.findViewById(R.id.tv_icon_back), v -> FragmentNavigator.back());
        }
    }

    private static void setOnClick(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** The state and, when open, the seconds of free mode left. */
    public void onFreeModeChanged(FreeModeType freeModeType, long seconds) {
        type = freeModeType == null ? FreeModeType.HIDDEN : freeModeType;
        endTime = SystemClock.elapsedRealtime() + Math.max(0, seconds) * 1000L;
        show();
    }

    /** The pages' skin hook (onUserVisibleChanged) passes the skin's deep mode here. */
    public void setUserVisible(boolean visible) {
        if (titleBar != null) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(visible ? R.color.deep_text_c1 : R.color.shallow_text_c1),
                    titleBar.findViewById(R.id.tv_icon_back), titleBar.findViewById(R.id.text_title), titleBar.findViewById(R.id.tv_search),
                    titleBar.findViewById(R.id.iv_top_home), titleBar.findViewById(R.id.iv_top_relax));
        }
        show();
    }

    public void onPagePause() {
        shown = false;
        cancelTimer();
    }

    public void onPageResume() {
        shown = true;
        show();
    }

    public void detach() {
        if (freeModeLayout != null) {
            freeModeLayout.setOnClickListener(null);
        }
    }

    public void destroy() {
        cancelTimer();
    }

    private void show() {
        cancelTimer();
        if (freeModeLayout == null) {
            return;
        }
        long left = endTime - SystemClock.elapsedRealtime();
        if (type == FreeModeType.HIDDEN) {
            freeModeLayout.setVisibility(View.GONE);
        } else if (type == FreeModeType.CLOSE || left <= 0) {
            showClosed();
        } else {
            freeModeLayout.setVisibility(View.VISIBLE);
            setVisible(closeView, false);
            setVisible(openView, true);
            showLeft(left);
            if (shown) {
                timer = new CountDownTimer(left, 1000L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        showLeft(millisUntilFinished);
                    }

                    @Override
                    public void onFinish() {
                        timer = null;
                        showClosed();
                    }
                };
                timer.start();
            }
        }
    }

    private void showClosed() {
        freeModeLayout.setVisibility(View.VISIBLE);
        setVisible(closeView, true);
        setVisible(openView, false);
    }

    /** Shown as hours:minutes:seconds, 3725 s as 01:02:05. */
    private void showLeft(long millis) {
        if (countDownView instanceof TextView) {
            int remaining = (int) (millis / 1000L);
            ((TextView) countDownView).setText(StringUtils.format("%02d:%02d:%02d",
                    remaining / 3600, remaining / 60 % 60, remaining % 60));
        }
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
