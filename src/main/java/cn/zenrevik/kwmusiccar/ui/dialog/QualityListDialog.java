/*
 * Shows up to two lists of quality choices, plus a button that opens a web page and closes the
 * dialog. Callers supply both adapters and the related track before showing. show refuses to open
 * when that track is no longer the one playing. While the dialog lives, an observer on the
 * music-deleted event may close it. The flag-guarded register and unregister helpers are called
 * from show, onCreate, attach, cancel, dismiss and detach, so the observer is held at most once.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import app.auto.ServiceLocator;
import app.manager.ServiceHub;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusixxxxx.R;
import recycler.BaseAdapter;
import skin.SkinManager;
import event.EventBus;
import event.EventType;
import listener.PlayMusicListener;
import player.listener.EmptyPlayDelegateListener;

/**
 * <p>
 *     音质选择弹窗
 *
 */
public class QualityListDialog extends BaseDialog {

    protected View contentView;
    private Context dialogContext;
    private RecyclerView vipList;
    private RecyclerView zpList;
    private BaseAdapter firstAdapter;
    private BaseAdapter secondAdapter;

    /**
     * True while musicChangeObserver is registered, which keeps the many register and unregister
     * calls idempotent.
     */
    private boolean attached = false;

    private final PlayMusicListener musicChangeObserver = new EmptyPlayDelegateListener() {
        @Override
        public void onMusicDeleted(@Nullable Music aimMusic) {
            // Returns when no track was set or when the deleted track equals the stored one. Any
            // other deletion closes the dialog through DialogUtils.dismissSafely.
            Music music = QualityListDialog.this.music;
            if ((music == null) || music.equals(aimMusic)) {
                return;
            }

            KwLog.logDebug(TAG, "switch music close");
            DialogUtils.dismissSafely(QualityListDialog.this);
        }
    };

    private final String TAG = "QualityListDialog";

    /**
     * dialogContext keeps the caller's context for the drawable lookups in onCreate.
     */
    public QualityListDialog(Context context, String tag) {
        super(context, R.style.KwDialog);
        this.dialogContext = context;
    }

    private void registerObserver() {
        if (attached) {
            return;
        }

        attached = true;

        EventBus.getInstance().register(EventType.MUSIC_DELETED, musicChangeObserver);
    }

    private void unregisterObserver() {
        if (!attached) {
            return;
        }

        attached = false;

        EventBus.getInstance().unregister(EventType.MUSIC_DELETED, musicChangeObserver);
    }

    private void onCancelled(DialogInterface dialog) {
        unregisterObserver();
    }

    private void onDismissed(DialogInterface dialog) {
        unregisterObserver();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        registerObserver();
    }

    /**
     * A width of 0 or less uses the x563 dimension, and a height of 0 or less wraps the content.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setupWindow(int targetWidth, int targetHeight) {
        Context context = getContext();
        if (targetWidth <= 0) {
            targetWidth = context.getResources().getDimensionPixelSize(R.dimen.x563);
        }

        if (targetHeight <= 0) {
            targetHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(targetWidth, targetHeight);

        int topInset = 0, bottomInset = 0;
        // Safe-area insets are added to the fixed margin. If x30 resolves to 30 px and the rect
        // has top 40 and bottom 0, the top margin is 70 and the bottom margin is 30. A null rect
        // adds nothing.
        Rect rect = ServiceLocator.configHolder.getSafeArea();

        if (rect != null) {
            topInset = rect.top;
            bottomInset = rect.bottom;
        }

        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.x30) + topInset;
        params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.x30) + bottomInset;

        contentView = View.inflate(getContext(), R.layout.quality_dialog_list, null);


        if (SkinManager.getInstance().isDeepMode()) {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_deep));
        } else {
            contentView.setBackground(getContext().getDrawable(R.drawable.dwn_dialog_bg_shallow));
        }

        setContentView(contentView, params);

        // The transparent window background leaves the inflated drawable as the only visible
        // frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private Music music;

    public void setAdapters(BaseAdapter firstAdapter, BaseAdapter secondAdapter) {
        this.firstAdapter = firstAdapter;
        this.secondAdapter = secondAdapter;
    }

    // 设置Music对象
    public void setMusic(@Nullable Music music) {
        this.music = music;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupWindow(0, 0);

        this.vipList = contentView.findViewById(R.id.rv_content);
        vipList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        BaseAdapter adapter = this.firstAdapter;
        // An absent or empty adapter hides its list instead of showing an empty area. The second
        // list follows the same rule.
        if (adapter == null || adapter.getItemCount() <= 0) {
            vipList.setVisibility(View.GONE);
        } else {
            vipList.setAdapter(adapter);
        }

        this.zpList = contentView.findViewById(R.id.rv_content_zp);
        TextView btn_open_svip = contentView.findViewById(R.id.btn_open_svip);
        btn_open_svip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the page from the currently active main activity rather than from this
                // dialog's context, then closes the dialog.
                JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance(),"tonequality_ZP_use",false);
                dismiss();
            }
        });
        zpList.setLayoutManager(new KwLinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        BaseAdapter adapter1 = this.secondAdapter;
        if (adapter1 == null || adapter1.getItemCount() <= 0) {
            zpList.setVisibility(View.GONE);
        } else {
            zpList.setAdapter(adapter1);
        }


        // Only the first list gets a themed background. The title and button colours follow the
        // same mode.
        if (SkinManager.getInstance().isDeepMode()) {
            vipList.setBackground(dialogContext.getResources().getDrawable(R.drawable.dwn_dialog_content_deep));
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.open_svip_deep),tv_title,btn_open_svip);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_opensvip_deep),btn_open_svip);
        } else {
            vipList.setBackground(dialogContext.getResources().getDrawable(R.drawable.dwn_dialog_content_shallow));
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.open_svip_shallow),tv_title,btn_open_svip);
            ViewUtils2.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shape_opensvip_shallow),btn_open_svip);
        }

        // Also registered in show and onAttachedToWindow. The attached flag turns the extra calls
        // into no-ops.
        registerObserver();

        // Cancel and dismiss both unregister, so closing releases the observer without waiting for
        // the window to detach.
        setOnCancelListener(this::onCancelled);
        setOnDismissListener(this::onDismissed);
    }

    @Override
    public void show() {
        // Compares the stored track with the player's current track. If A is stored while B plays,
        // the method returns without showing. With no stored track, it always shows.
        Music outerMusic = music;
        Music currentMusic = ServiceHub.getPlayerEvents().getNowPlayingMusic();

        if ((outerMusic != null) && !outerMusic.equals(currentMusic)) {
            // 音乐处于切换状态，不弹出该Dialog
            KwLog.logDebug(TAG, "QualityListDialog show return - hostMusic:"
                    + outerMusic + " nowMusic:" + currentMusic);
            return;
        }

        // 设置观察者，当音乐切换的时候需要取消显示
        registerObserver();
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        unregisterObserver();
    }
}
