/*
 * Shows exactly one row holding the large play-control layout, run by a PlayController built on
 * that row's view. The adapter's resumed flag, set by resume and pause, is passed on to the
 * controller. The controller exists only after onCreateViewHolder, so binding resumes it if the
 * adapter was resumed first. setVisible rebinds the row so the controller's theme follows the
 * flag, and release tears the controller down.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.statistics.SourceType;
import recycler.BaseAdapter;

public class PlayControlAdapter extends BaseAdapter {

    private static final String TAG = "e0";
    /**
     * Passed to playController.updateTheme on every bind.
     */
    private boolean visible;
    private PlayController playController;
    private SourceType sourceType;
    /**
     * Last lifecycle state set through resume or pause, kept even while no controller exists.
     */
    private boolean resumed = false;

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder baseViewHolder, int i) {
        if (playController != null) {
            ViewGroup.LayoutParams layoutParams = baseViewHolder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) layoutParams;
                // Full span makes the control stretch across every column of a staggered grid.
                lp.setFullSpan(true);
            }
            playController.updateTheme(visible);
            // Catches up a controller created after resume() ran, because resume() could not reach
            // it then.
            if (!playController.isResumed() && isResumed()) {
                KwLog.logInfo(TAG, "mPlayController.isResumed()");
                playController.onResume();
            }
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public int getItemCount() {
        // Always one row; getItem returns null because the row has no data item.
        return 1;
    }

    @Override
    public void release() {
        KwLog.logDebug(TAG, "release");
        if (playController != null) {
            // After release the field is null, so pause, resume and bind do nothing until
            // onCreateViewHolder builds a new controller.
            playController.onRelease();
            playController = null;
        }
    }

    @NonNull
    @Override
    public PlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(KwApp.getInstance());
        View view = layoutInflater.inflate(R.layout.layout_play_big, parent, false);
        PlayViewHolder playViewHolder = new PlayViewHolder(view);
        KwLog.logDebug(TAG, "onCreateViewHolder");
        // Each new holder gets a new controller, which replaces the field; the source type set
        // before this call is the one applied.
        playController = new PlayController(playViewHolder.itemView);
        playController.setSourceType(sourceType);
        return playViewHolder;
    }

    private PlayController getPlayController() {
        return playController;
    }

    public void pause() {
        resumed = false;
        PlayController playController = getPlayController();
        if (playController != null) {
            playController.onPause();
        }
    }

    public void resume() {
        resumed = true;
        PlayController playController = getPlayController();
        // A controller that is already resumed is skipped, so onResume is not called twice.
        if (playController != null && !playController.isResumed()) {
            playController.onResume();
        }
    }

    protected boolean isResumed() {
        return resumed;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // The full rebind reaches onBindViewHolder, which passes the new flag to updateTheme.
        notifyDataSetChanged();
    }

    static class PlayViewHolder extends BaseViewHolder {

        public PlayViewHolder(View itemView) {
            super(itemView);
        }
    }


}
