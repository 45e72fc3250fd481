/*
 * Shows the current radio channel's name and programme with a play/pause label and previous/next
 * controls, all driven through the shared player control from ServiceHub. The static openers do
 * not navigate when no channel is current and post a toast instead. Once the view exists, a
 * listener on the FM event channel makes every content, start, pause or stop event re-run refresh,
 * which reads state back from the control rather than from the event's arguments. The listener is
 * detached in onDestroyView. Clicks act on the control and then refresh at once.
 */
package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.manager.ServiceHub;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.kwmusiccar.ui.FullScreenFragment;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.FmPlayControl;
import cn.zenrevik.service.PlayDelegate;
import event.EventBus;
import event.EventType;
import navigation.FragmentNavigator;
import player.listener.EmptyFmListener;

/**
 * Now playing for the radio (FM): the channel and its programme, play/pause, previous and next
 * channel.
 */
public class NowPlayingFmFragment extends FullScreenFragment implements View.OnClickListener {
    private TextView nameView;
    private TextView programView;
    private TextView playPauseView;

    /**
     * Each callback ignores its arguments and re-reads everything through refresh, so the page
     * looks the same whatever order events arrive in.
     */
    private final EmptyFmListener fmListener = new EmptyFmListener() {
        @Override
        public void onFmContentChanged(FMContent content, boolean fromUser) {
            refresh();
        }

        @Override
        public void onFmStart() {
            refresh();
        }

        @Override
        public void onFmPause() {
            refresh();
        }

        @Override
        public void onFmStop() {
            refresh();
        }
    };

    public static void openNowPlayingPage() {
        // With no current channel there is nothing to show, so the page is not opened and a forced
        // toast is posted instead.
        if (ServiceHub.getPlayerControl().getCurrentFm() == null) {
            ToastUtils.postToastForced("请选择电台播放");
            return;
        }
        FragmentNavigator.navigate(NowPlayingFmFragment.class, buildArguments("电台播放页", null));
    }

    /**
     * Behaves exactly like openNowPlayingPage.
     */
    public static void openNowPlayingFm() {
        openNowPlayingPage();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayoutRes(R.layout.fragment_now_playing_fm);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nameView = view.findViewById(R.id.tv_fm_name);
        programView = view.findViewById(R.id.tv_fm_program);
        playPauseView = view.findViewById(R.id.tv_fm_play_pause);
        playPauseView.setOnClickListener(this);
        view.findViewById(R.id.tv_fm_pre).setOnClickListener(this);
        view.findViewById(R.id.tv_fm_next).setOnClickListener(this);
        // Attached only after the three views are found, because refresh writes into them; the
        // matching detach is in onDestroyView.
        EventBus.getInstance().attach(EventType.EVENT_FM, fmListener);
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Detached before super so that later FM events no longer call refresh on this fragment
        // once its view is gone.
        EventBus.getInstance().detach(EventType.EVENT_FM, fmListener);
        super.onDestroyView();
    }

    private void refresh() {
        // The fields are null until onViewCreated; nameView stands for all three because they are
        // assigned together.
        if (nameView == null) {
            return;
        }
        FmPlayControl control = ServiceHub.getPlayerControl();
        FMContent fm = control.getCurrentFm();
        // A null channel blanks both lines instead of failing.
        nameView.setText(fm == null ? "" : fm.getName());
        programView.setText(fm == null ? "" : fm.getProgramName());
        // BUFFERING counts as playing, so the button offers pause while a stream loads; any other
        // status shows play.
        boolean playing = control.getStatus() == PlayDelegate.Status.PLAYING
                || control.getStatus() == PlayDelegate.Status.BUFFERING;
        playPauseView.setText(playing ? R.string.pause : R.string.play);
    }

    @Override
    public void onClick(View v) {
        FmPlayControl control = ServiceHub.getPlayerControl();
        int id = v.getId();
        if (id == R.id.tv_fm_play_pause) {
            PlayDelegate.Status status = control.getStatus();
            // Same rule as refresh: playing or buffering pauses, and any other status resumes
            // through continuePlay.
            if (status == PlayDelegate.Status.PLAYING || status == PlayDelegate.Status.BUFFERING) {
                control.pause();
            } else {
                control.continuePlay();
            }
        } else if (id == R.id.tv_fm_pre) {
            control.playPrevious();
        } else if (id == R.id.tv_fm_next) {
            control.playNext();
        }
        // Refreshes right away so the label reflects the new status without waiting for the FM
        // event; the event's own refresh then writes the same values again.
        refresh();
    }
}
