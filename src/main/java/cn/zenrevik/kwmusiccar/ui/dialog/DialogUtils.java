/*
 * Static helpers that build, colour, show and dismiss the app's dialogs: plain message and button
 * dialogs built on one shared simple layout, login prompts, playback-quality pickers, and speed,
 * skip-time, chapter, book-info and ad popups. Every plain dialog comes from createDialog, which
 * returns a ThemeAwareDialog. Each builder colours its views once from SkinManager's deep mode and
 * registers a listener that recolours them when the theme changes. The quality pickers pass a tap
 * through login, purchase and VIP checks before applyQualityAndDismiss or applyHiresQuality store
 * the quality in the cache manager and replay the current track. The only shared state is
 * pendingDialog, the slot for the login-and-bind alert, which every login entry point empties and
 * dismisses before it opens a new login dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ad.AdInfo;
import statistics.AdStatistics;
import app.ad.AdUrlManager;
import chapter.SpeedAdapter;
import app.charge.ConsumptionQueryUtil;
import app.charge.MusicQualityTask;
import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.uilib.LoadingView2;
import cn.zenrevik.base.util.DimensionUtils;
import cn.zenrevik.base.util.JumpUtils;
import cn.zenrevik.base.util.ScreenUtils;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.base.util.ViewUtils2;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.ad.AdOpenActivity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.BaseListAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.DownloadQualityAdapter2;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityItem;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityListAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.ZpQualityAdapter;
import cn.zenrevik.kwmusiccar.ui.view.KwGridLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.KwLinearLayoutManager;
import cn.zenrevik.kwmusiccar.ui.view.RecyclerViewWrapper;
import cn.zenrevik.kwmusiccar.util.ActivityTracker;
import cn.zenrevik.kwmusiccar.util.PlayController;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.kwmusiccar.util.QualityOptionUtil;
import cn.zenrevik.kwmusiccar.util.ToastUtils;
import cn.zenrevik.kwmusiccar.util.UIUtil;
import cn.zenrevik.kwmusixxxxx.R;
import cn.zenrevik.mod.limitfreeplay.ZenraTroManager;
import cn.zenrevik.mod.playcontrol.TingShuPlayHelper;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VipFeatureType;
import cn.zenrevik.tingshu.view.SeekThumb;
import cn.zenrevik.tingshu.view.SkipTimeSeekBar;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.convert.ResourcesHolder;

import decoration.GridSpaceItemDecoration;
import decoration.SpaceItemDecoration2;

import effect.SoundEffectEngine;

import imageloader.BlurTransformation;
import imageloader.ImageLoader;

import kotlin.Unit;

import app.manager.ServiceHub;
import app.manager.ToastUtil;

import event.EventBus;

import adpopup.AdPopupManager;

import recycler.BaseAdapter;

import app.list.request.VipFeatureCheckRequest;

import seekbar.SkipTimeSeekBarListener;

import app.auto.ServiceLocator;

import app.command.FeatureFlags;
import prefs.PreferenceHelper;

import skin.SkinColorFilter;
import skin.SkinManager;

import app.settings.SkipAdTimer;

import style.ButtonStyler;

import app.webview.WebViewChecker;

import priletra.TryChildInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗工具
 */
public class DialogUtils {
    /**
     * Weak slot for the alert from showLoginAndBindDialog. showLoginDialog,
     * showLoginDialogWithText and showLoginAndBindDialog read it, set it to null and dismiss
     * whatever it held. The alert's own dismiss and cancel listeners clear it only while it still
     * points at that alert. Because the reference is weak, a collected dialog reads as null and is
     * skipped.
     */
    private static WeakReference<Dialog> pendingDialog;


    /**
     * Builds a two-button message dialog at the privacy-dialog width, with links in msg made
     * tappable, and shows it before returning it. leftBtnText labels btn_positive and rightBtnText
     * labels btn_nagetive. With a null clickListener either button only dismisses. Otherwise the
     * listener gets BUTTON_POSITIVE or BUTTON_NEGATIVE and the dialog stays open until the
     * listener dismisses it.
     */
    public static Dialog showMessageDialog(final Context context, String title, CharSequence msg, String leftBtnText, String rightBtnText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-32");
        final Dialog dialog = createDialog(context, getDimenPixelSize(context, R.dimen.init_privacy_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        final View contentView = dialog.findViewById(R.id.dlg_root);
        final ViewGroup layout = contentView.findViewById(R.id.layout_dialog_buttons);
        final TextView titleTv = contentView.findViewById(R.id.tv_dialog_intro);
        // A null or empty title leaves the intro view as inflated instead of clearing it, unlike
        // showConfirmDialog, which writes an empty string.
        if (!TextUtils.isEmpty(title)) {
            ButtonStyler.applyTextStyle(titleTv);
            titleTv.setText(title);
        }
        final TextView msgTv = contentView.findViewById(R.id.tv_dialog_message);
        msgTv.setText(msg);
        msgTv.setGravity(Gravity.LEFT);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getDimensionPixelSize2(context, R.dimen.privacy_dlg_msg_size));
        // LinkMovementMethod makes ClickableSpans inside a spanned msg react to taps; a plain
        // String message just displays.
        msgTv.setMovementMethod(LinkMovementMethod.getInstance());//设置响应的事件的方法
        // createDialog always returns a ThemeAwareDialog, so this branch runs for every dialog
        // built here. With force-dark off the dialog follows the skin. The listener finds
        // btn_nagetive through layout when it is called, so it only finds the button once
        // buttonsView has been added further down. It restyles the panel, both texts and that one
        // button; the positive button keeps the colours from its layout.
        if (dialog instanceof ThemeAwareDialog) {
            ((ThemeAwareDialog) dialog).setForceDark(false);
            ((ThemeAwareDialog) dialog).setListener(new ThemeAwareDialog.ThemeChangeListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onThemeChanged(boolean isTingReadTheme) {
                    TextView rightBtn = layout.findViewById(R.id.btn_nagetive);
                    if (isTingReadTheme) {
                        ViewUtils2.setBackgroundResources(R.drawable.bg_simple_black_button_left, rightBtn);
                        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_dialog_button_text), rightBtn);
                        contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog));
                        titleTv.setTextColor(context.getResources().getColor(R.color.deep_text));
                        msgTv.setTextColor(context.getResources().getColor(R.color.deep_text_c1));
                    } else {
                        ViewUtils2.setBackgroundResources(R.drawable.bg_simple_white_button_left, rightBtn);
                        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_dialog_button_text), rightBtn);
                        contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog));
                        titleTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
                        msgTv.setTextColor(context.getResources().getColor(R.color.shallow_text_c1));
                    }
                }
            });
        }

        // Deep mode is read once for the first colouring and for the choice of button layout. A
        // later theme change swaps colours and backgrounds through the listener but never
        // reinflates the black or white button layout.
        boolean isTingRead = SkinManager.getInstance().isDeepMode();
        if (isTingRead) {
            //深色
            contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_black_dialog));
            titleTv.setTextColor(context.getResources().getColor(R.color.deep_text));
            msgTv.setTextColor(context.getResources().getColor(R.color.deep_text_c1));
        } else {
            //浅色
            contentView.setBackground(SkinManager.getInstance().getSkinDrawable(R.drawable.shap_white_dialog));
            titleTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
            msgTv.setTextColor(context.getResources().getColor(R.color.shallow_text_c1));
        }
        int buttonsRes = isTingRead ? R.layout.layout_two_buttons_black : R.layout.layout_two_buttons_white;
        // Inflated with attachToRoot false so the button row gets layout params from layout but
        // joins it only through addView below.
        final View buttonsView = LayoutInflater.from(context).inflate(buttonsRes, layout, false);
        View.OnClickListener clickListenerTemp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null clickListener turns every button into a plain close button.
                if (clickListener == null) {
                    dismissSafely(dialog);
                    return;
                }
                // Maps the tapped id to the matching DialogInterface constant. The helper does not
                // dismiss here, so the listener decides whether the dialog closes.
                switch (v.getId()) {
                    case R.id.btn_positive:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        break;
                    case R.id.btn_nagetive:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    case R.id.btn_netural:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                }
            }
        };
        if (buttonsView != null) {
            TextView btnPositive = buttonsView.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                // A null leftBtnText or rightBtnText is passed to setText, which TextView shows as
                // empty text.
                btnPositive.setText(leftBtnText);
                btnPositive.setOnClickListener(clickListenerTemp);
            }
            TextView btnNegative = buttonsView.findViewById(R.id.btn_nagetive);
            if (btnNegative != null) {
                btnNegative.setText(rightBtnText);
                btnNegative.setOnClickListener(clickListenerTemp);
            }
            layout.setVisibility(View.VISIBLE);
            layout.addView(buttonsView);
        } else {
            layout.setVisibility(View.GONE);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Overload without forced dark mode. The parameters go by position: confirm becomes the
     * message and dismiss becomes the text of the single button. For example
     * showConfirmDialog(ctx, "Title", "Body", "OK", l) shows "Body" under "Title" with one "OK"
     * button.
     */
    public static Dialog showConfirmDialog(Context context, String title, final String confirm, final String dismiss, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-29");
        return showConfirmDialog(context, false, title, confirm, dismiss, clickListener);
    }


    /**
     * isTingRead 为 true 时强制使用深色样式
     */
    public static Dialog showConfirmDialog(Context context,boolean isTingRead, String title, String msg, String leftBtnText, final DialogInterface.OnClickListener clickListener) {
        // Single-button variant. The message scrolls instead of handling links, and leftBtnText
        // labels btn_positive. A null clickListener makes the button only dismiss; otherwise the
        // listener receives BUTTON_POSITIVE and must dismiss the dialog itself.
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-30");
        final Dialog dialog = createSimpleDialog(context);
        final View contentView = dialog.findViewById(R.id.dlg_root);
        final ViewGroup layout = contentView.findViewById(R.id.layout_dialog_buttons);
        // A null title or msg becomes "", so setText always receives a String and an empty title
        // clears the intro view.
        if (title == null) {
            title = "";
        }
        if (msg == null) {
            msg = "";
        }
        final TextView introTv = contentView.findViewById(R.id.tv_dialog_intro);
        ButtonStyler.applyTextStyle(introTv);
        introTv.setText(title);
        final TextView msgTv = contentView.findViewById(R.id.tv_dialog_message);
        msgTv.setText(msg);
        msgTv.setGravity(Gravity.LEFT);
        msgTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getDimensionPixelSize2(context, R.dimen.intro_dlg_msg_size));
        // ScrollingMovementMethod lets a long message scroll within the height the layout gives
        // the message view.
        msgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        final View buttonsView = LayoutInflater.from(context).inflate(R.layout.layout_one_buttons_white, layout, false);
        // isTingRead is passed on as force-dark. The listener receives the effective dark flag and
        // repaints the panel, both texts and the lone positive button, because this layout holds
        // only that button.
        if (dialog instanceof ThemeAwareDialog) {
            ((ThemeAwareDialog)dialog).setForceDark(isTingRead);
            ((ThemeAwareDialog)dialog).setListener( new ThemeAwareDialog.ThemeChangeListener(){

                @Override
                public void onThemeChanged(boolean isTingRead) {
                    if (buttonsView != null) {
                        TextView btnPositive = buttonsView.findViewById(R.id.btn_positive);
                        if (btnPositive != null){
                            if (isTingRead) {
                                //深色
                                contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
                                introTv.setTextColor(context.getResources().getColor(R.color.deep_text));
                                msgTv.setTextColor(context.getResources().getColor(R.color.deep_text_c1));
                                btnPositive.setBackgroundResource(R.drawable.bg_simple_black_button_left);
                                btnPositive.setTextColor(context.getResources().getColor(R.color.deep_text_c2));
                            } else {
                                //浅色
                                contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
                                introTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
                                msgTv.setTextColor(context.getResources().getColor(R.color.shallow_text_c1));
                                btnPositive.setBackgroundResource(R.drawable.bg_simple_white_button_left);
                                btnPositive.setTextColor(context.getResources().getColor(R.color.shallow_text_c2));
                            }
                        }
                    }
                }
            });
        }

        if (buttonsView != null) {
            TextView btnPositive = buttonsView.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                // The first style is dark when isTingRead forces it or when the skin is already in
                // deep mode; isTingRead=false with deep mode on still gives the black panel. The
                // panel and texts are coloured only inside this btnPositive check, so a layout
                // without btn_positive would leave them as inflated.
                if (isTingRead || SkinManager.getInstance().isDeepMode()) {
                    //深色
                    contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
                    introTv.setTextColor(context.getResources().getColor(R.color.deep_text));
                    msgTv.setTextColor(context.getResources().getColor(R.color.deep_text_c1));
                    btnPositive.setBackgroundResource(R.drawable.bg_simple_black_button_left);
                    btnPositive.setTextColor(context.getResources().getColor(R.color.deep_text_c2));
                } else {
                    //浅色
                    contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
                    introTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
                    msgTv.setTextColor(context.getResources().getColor(R.color.shallow_text_c1));
                    btnPositive.setBackgroundResource(R.drawable.bg_simple_white_button_left);
                    btnPositive.setTextColor(context.getResources().getColor(R.color.shallow_text_c2));
                }
                View.OnClickListener clickListenerTemp = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener == null) {
                            dismissSafely(dialog);
                            return;
                        }
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                };
                btnPositive.setText(leftBtnText);
                btnPositive.setOnClickListener(clickListenerTemp);
            }
            layout.setVisibility(View.VISIBLE);
            layout.addView(buttonsView);
        } else {
            layout.setVisibility(View.GONE);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Opens the Kotlin KickLoginTipDialog through its companion and returns early while one is
     * already showing, so repeated calls leave a single tip on screen. The Runnable is wrapped to
     * fit the Kotlin callback type. The wrapper calls it without a null check, so clickListener
     * must be non-null.
     */
    public static void showRunnableDialog(Context context, String title, String message, Runnable clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-36");
        KickLoginTipDialog.Companion companion = KickLoginTipDialog.Companion;
        if (companion.isShowing()) {
            return;
        }
        companion.showDialog(context, title, message,
                () -> runAndReturnNull(clickListener));
    }

    public static void showQualityDialog(Context context) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-20");
        // The track is read once when the picker opens. The purchase check below uses this value,
        // not whatever is playing at tap time.
        Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        // Quality picker that shows at once from QualityOptionUtil's prebuilt item lists and never
        // fetches quality info. It wires three callbacks: a tap on a ZP item, a tap on a streaming
        // item, and the ultimate-sound toggle exposed by QualityListAdapter. Each path closes the
        // picker.
        final QualityListDialog qualityDialog = new QualityListDialog(context, "");

        final QualityListAdapter playQualityAdapter = new QualityListAdapter(context);
        final ZpQualityAdapter localeQualityAdapter = new ZpQualityAdapter(context);
        qualityDialog.setAdapters(playQualityAdapter, localeQualityAdapter);

        localeQualityAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // getItem results are cast back to ZpQualityItem at each read, here and in the
                // clearing loop below.
                BaseListAdapter listAdapter = (ZpQualityAdapter) adapter;
                ZpQualityAdapter.ZpQualityItem item = (ZpQualityAdapter.ZpQualityItem) listAdapter.getItem(position);
                int quality = item.getQuality();
                // A ZP item is open to a VIP or to a buyer of the current track. With no current
                // track isBought is false, so only a VIP passes.
                boolean isBought = music == null ? false : ConsumptionQueryUtil.getInstance().isConsumed(music.rid);
                boolean isVip = UserInfoHelper.isVip();
                if (!isVip && !isBought) {
                    JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance(), "tonequality_ZP_use", false);
                } else {
                    // Choosing a ZP item sets the streaming list's selection to -1, so the two
                    // lists never both mark a choice.
                    if (playQualityAdapter != null) {
                        playQualityAdapter.setSelectedPosition(-1);
                        playQualityAdapter.notifyDataSetChanged();
                    }
                    // Tapping the item that is already selected applies nothing and falls through
                    // to the dismissal at the end.
                    if (!item.isSelected()) {
                        for (int i = 0; i < listAdapter.getItemCount(); i++) {
                            if (listAdapter.getItem(i) != null) {
                                ((ZpQualityAdapter.ZpQualityItem) listAdapter.getItem(i)).setSelected(false);
                            }
                        }
                        item.setSelected(true);
                        listAdapter.notifyDataSetChanged();
                        KwLog.logError("kuwolog", "clickQuality" + quality);
                        // 10000 is the quality of the extra entry that getQualityList appends when
                        // the feature flag is on. That entry goes through applyHiresQuality
                        // instead of storing its own number as the quality.
                        if (quality == 10000) {
                            //判断是否是流光模式，若是，直接弹窗提示退出
                            boolean isopen = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
                            if (isopen) {
                                if (!TextUtils.isEmpty(PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null))) {
                                    DialogUtils.dismissSafely(qualityDialog);
                                    String title = KwApp.getInstance().getString(R.string.dialog_title);
                                    String ok = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
                                    String cancel = KwApp.getInstance().getString(R.string.i_know);
                                    DialogUtils.showAlertDialog(context, title, ok, cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SoundEffectEngine soundEffectEngine = new SoundEffectEngine();
                                            soundEffectEngine.setEnabled(true);
                                            dialog.dismiss();
                                            listAdapter.notifyDataSetChanged();
                                            // A null callback means the result of
                                            // tryOpenUltimateSound is not reported to anyone.
                                            applyHiresQuality(null);
                                        }
                                    });
                                } else {
                                    applyHiresQuality(null);
                                }
                            } else {
                                applyHiresQuality(null);
                            }
                        } else {
                            // The same galaxy-effect gate as the 10000 branch, but the item's own
                            // quality goes through applyQualityAndDismiss.
                            boolean isopen = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
                            if (isopen) {
                                if (!TextUtils.isEmpty(PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null))) {
                                    DialogUtils.dismissSafely(qualityDialog);
                                    String title = KwApp.getInstance().getString(R.string.dialog_title);
                                    String ok = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
                                    String cancel = KwApp.getInstance().getString(R.string.i_know);
                                    DialogUtils.showAlertDialog(context, title, ok, cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            SoundEffectEngine soundEffectEngine = new SoundEffectEngine();
                                            soundEffectEngine.setEnabled(true);

                                            dialog.dismiss();
                                            listAdapter.notifyDataSetChanged();
                                            applyQualityAndDismiss(item.getQuality());
                                        }
                                    });
                                } else {
                                    applyQualityAndDismiss(item.getQuality());
                                }
                            } else {
                                applyQualityAndDismiss(item.getQuality());
                            }
                        }
                    }
                }
                // Runs on every path, including the VIP redirect and a tap on the current item. On
                // the galaxy path the picker was already dismissed, which dismissSafely tolerates.
                DialogUtils.dismissSafely(qualityDialog);
            }
        });
        playQualityAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                QualityListAdapter listAdapter = (QualityListAdapter) adapter;
                QualityListAdapter.QualityItem qualityItem = listAdapter.getItem(position);
                int quality = qualityItem.getQuality();

                // Qualities above HIGHQUALITY's ordinal need a valid login when the
                // key_open_login_quality preference is on. For example, with the preference on and
                // no login, a lossless tap closes the picker, opens the login dialog and shows a
                // forced toast.
                if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoginValid() && PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)) {
                    DialogUtils.dismissSafely(qualityDialog);
                    DialogUtils.showLoginDialog(context);
                    ToastUtils.postToastForced("登录后就可以试听了~");
                    return;
                }
                // After the login gate, any quality above HIGHQUALITY opens the VIP page unless a
                // login is in progress. The tag comes from the highest threshold passed, with
                // HIRES tested first: at or above HIRES gives HRQ, otherwise at or above LOSSLESS
                // gives SQ, otherwise HQ.
                if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoggingIn()) {
                    String vipTag = "tonequality_HQ_use";
                    if (quality >= MusicQuality.HIRES.ordinal()) {
                        vipTag = "tonequality_HRQ_use";
                    } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                        vipTag = "tonequality_SQ_use";
                    }
                    DialogUtils.showChargeDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, vipTag);
                    DialogUtils.dismissSafely(qualityDialog);
                    return;
                }
                // previewVisible marks the current choice. Only when the tapped item is not yet
                // marked are all items cleared, this one marked and its quality applied. Tapping
                // the marked item again only refreshes the list and closes the picker.
                if (!qualityItem.isPreviewVisible()) {
                    for (int i = 0; i < listAdapter.getItemCount(); i++) {
                        if (listAdapter.getItem(i) != null) {
                            listAdapter.getItem(i).setPreviewVisible(false);
                        }
                    }
                    qualityItem.setPreviewVisible(true);

                    applyQualityAndDismiss(qualityItem.getQuality());
                }
                listAdapter.notifyDataSetChanged();
                dismissSafely(qualityDialog);
            }
        });
        playQualityAdapter.setOnQualityClickListener(new QualityListAdapter.OnQualityClickListener() {
            @Override
            public void onQualitySelected() {
                // Ultimate-sound toggle. It closes the picker first. If the mode is on, it turns
                // it off and stores LOSSLESS. If it is off and the user is a VIP, it stores
                // PERFECT and turns the mode on. A non-VIP trying to turn it on is sent to the
                // super-VIP page, and nothing is replayed.
                DialogUtils.dismissSafely(qualityDialog);
                boolean isOpen = ServiceHub.getAdMgr().isUltimateOn();
                if (isOpen) {
                    ServiceHub.getAdMgr().closeUltimateSound();

                    ServiceHub.getCacheMgr().setQuality(MusicQuality.LOSSLESS.ordinal());

                } else {
                    //打开臻音
                    if (!UserInfoHelper.isVip()) {
                        JumpUtils.jumpToSuperVip(MainActivity.getActiveInstance(), "supervipcontent_vipsong_SQ");
                        return;
                    } else {
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.PERFECT.ordinal());
                        ServiceHub.getAdMgr().openUltimateSound();
                    }

                }
                // Logs the state read before the toggle beside the state after it, so an open that
                // did not take effect appears as isOpen:false,new:false.
                KwLog.logInfo("DialogUtils", "onSwitchClick$isOpen:" + isOpen
                        + ",new:" + ServiceHub.getAdMgr().isUltimateOn());

                // Both directions of the toggle end with play mode 3 and a replay of the current
                // track, so playback restarts with the quality just stored.
                ServiceHub.getCacheMgr().setPlayMode(3);

                PlayController.getInstance().playSingleMusic(ServiceHub.getPlayerEvents().getCurrentMusic());
            }
        });
        QualityOptionUtil qualityOptionUtil = QualityOptionUtil.INSTANCE;
        // Both lists here come from QualityOptionUtil's builders, not from getQualityList as in
        // showQualityListDialog.
        playQualityAdapter.setItems(playQualityAdapter.buildItems(qualityOptionUtil.buildPlayQualityItems()));
        localeQualityAdapter.setItems(localeQualityAdapter.buildItems(qualityOptionUtil.buildLocalQualityItems()));

        qualityDialog.show();
    }


    /**
     * Quality picker for the current track that may fetch quality info before it shows. A loading
     * view blocks streaming taps while the fetch or a VIP check is pending. resultCallback is
     * handed only to applyHiresQuality for the 10000 entry, so other choices never call it. If the
     * fetch fails, a toast appears and the picker is never shown.
     */
    public static void showQualityListDialog(final Context context, View view, ResultCallback resultCallback) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-11");
        final Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        Log.e("kuwolog", "new QualityListDialog------------1");

        // createLoadingView may return null, and every use below checks for that.
        final LoadingView2 loadingView = ServiceLocator.config.createLoadingView(context);
        if (loadingView != null) {
            loadingView.setMessage("请稍后...");
        }

        final QualityListDialog qualityDialog = new QualityListDialog(context, "");

        final QualityListAdapter playQualityAdapter = new QualityListAdapter(context);
        final ZpQualityAdapter localeQualityAdapter = new ZpQualityAdapter(context);
        qualityDialog.setAdapters(playQualityAdapter, localeQualityAdapter);
        // The dialog also receives the track, unlike showQualityDialog.
        qualityDialog.setMusic(music);
        localeQualityAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Any ZP tap calls closeUltimateSound before any login or VIP gate, so even a
                // refused tap has already made that call.
                ServiceHub.getAdMgr().closeUltimateSound();
                BaseListAdapter listAdapter = (ZpQualityAdapter) adapter;
                ZpQualityAdapter.ZpQualityItem item = (ZpQualityAdapter.ZpQualityItem) listAdapter.getItem(position);
                int quality = item.getQuality();

                if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoginValid() && PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)) {
                    DialogUtils.dismissSafely(qualityDialog);
                    DialogUtils.showLoginDialog(context);
                    ToastUtils.postToastForced("登录后就可以试听了~");
                    return;
                }
                // With no current track isBought is false, so a non-VIP is closed out and sent to
                // the VIP page before any selection changes.
                boolean isBought = music != null && ConsumptionQueryUtil.getInstance().isConsumed(music.rid);
                if (!UserInfoHelper.isVip() && !isBought) {
                    DialogUtils.dismissSafely(qualityDialog);
                    JumpUtils.jumpToWebForVip(MainActivity.getActiveInstance(), "tonequality_ZP_use", false);
                    return;
                }

                // Clears the streaming list's selection, so only the ZP choice is marked.
                playQualityAdapter.setSelectedPosition(-1);
                playQualityAdapter.notifyDataSetChanged();
                // The selection, 10000 and galaxy-effect handling repeat showQualityDialog's,
                // except that the 10000 entry forwards resultCallback to applyHiresQuality.
                if (!item.isSelected()) {
                    for (int i = 0; i < listAdapter.getItemCount(); i++) {
                        if (listAdapter.getItem(i) != null) {
                            ((ZpQualityAdapter.ZpQualityItem) listAdapter.getItem(i)).setSelected(false);
                        }
                    }
                    item.setSelected(true);
                    listAdapter.notifyDataSetChanged();
                    KwLog.logError("kuwolog", "clickQuality" + quality);
                    if (quality == 10000) {
                        //判断是否是流光模式，若是，直接弹窗提示退出
                        boolean isopen = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
                        if (isopen) {
                            if (!TextUtils.isEmpty(PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null))) {
                                DialogUtils.dismissSafely(qualityDialog);
                                String title = KwApp.getInstance().getString(R.string.dialog_title);
                                String ok = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
                                String cancel = KwApp.getInstance().getString(R.string.i_know);
                                DialogUtils.showAlertDialog(context, title, ok, cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SoundEffectEngine soundEffectEngine = new SoundEffectEngine();
                                        soundEffectEngine.setEnabled(true);
                                        dialog.dismiss();
                                        listAdapter.notifyDataSetChanged();
                                        applyHiresQuality(resultCallback);
                                    }
                                });
                            } else {
                                applyHiresQuality(resultCallback);
                            }
                        } else {
                            applyHiresQuality(resultCallback);
                        }
                    } else {
                        boolean isopen = PreferenceHelper.getBoolean("appconfig", "key_galaxy_effect_switcher", false);
                        if (isopen) {
                            if (!TextUtils.isEmpty(PreferenceHelper.getString("appconfig", "key_galaxy_effect_name", null))) {
                                DialogUtils.dismissSafely(qualityDialog);
                                String title = KwApp.getInstance().getString(R.string.dialog_title);
                                String ok = KwApp.getInstance().getString(R.string.change_galaxy_to_zp_quality_tips);
                                String cancel = KwApp.getInstance().getString(R.string.i_know);
                                DialogUtils.showAlertDialog(context, title, ok, cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SoundEffectEngine soundEffectEngine = new SoundEffectEngine();
                                        soundEffectEngine.setEnabled(true);
                                        dialog.dismiss();
                                        listAdapter.notifyDataSetChanged();
                                        applyQualityAndDismiss(item.getQuality());
                                    }
                                });
                            } else {
                                applyQualityAndDismiss(item.getQuality());
                            }
                        } else {
                            applyQualityAndDismiss(item.getQuality());
                        }
                    }
                }

                // Closes the picker on every path that reaches here, including a tap on the item
                // that was already selected.
                DialogUtils.dismissSafely(qualityDialog);
            }
        });
        playQualityAdapter.setOnQualityClickListener(new QualityListAdapter.OnQualityClickListener() {
            @Override
            public void onQualitySelected() {
                DialogUtils.dismissSafely(qualityDialog);
                boolean isOpen = ServiceHub.getAdMgr().isUltimateOn();
                if (isOpen) {
                    ServiceHub.getAdMgr().closeUltimateSound();

                    ServiceHub.getCacheMgr().setQuality(MusicQuality.LOSSLESS.ordinal());
                } else {
                    //打开臻音
                    if (!UserInfoHelper.isVip()) {
                        JumpUtils.jumpToSuperVip(MainActivity.getActiveInstance(), "supervipcontent_vipsong_SQ");
                        return;
                    } else {
                        ServiceHub.getCacheMgr().setQuality(MusicQuality.PERFECT.ordinal());
                        ServiceHub.getAdMgr().openUltimateSound();
                    }
                }
                KwLog.logInfo("DialogUtils", "onSwitchClick$isOpen:" + isOpen
                        + ",new:" + ServiceHub.getAdMgr().isUltimateOn());

                ServiceHub.getCacheMgr().setPlayMode(3);

                PlayController.getInstance().playSingleMusic(ServiceHub.getPlayerEvents().getCurrentMusic());
            }
        });
        playQualityAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Ignores taps while the loading view is up, which covers the quality fetch and
                // the VIP feature check below, so a second tap cannot start a second request.
                if (loadingView != null && loadingView.isShowing()) {
                    return;
                }
                // Every accepted streaming tap calls closeUltimateSound first, whatever the later
                // checks decide.
                ServiceHub.getAdMgr().closeUltimateSound();

                QualityListAdapter listAdapter = (QualityListAdapter) adapter;
                QualityListAdapter.QualityItem qualityItem = listAdapter.getItem(position);
                int quality = qualityItem.getQuality();

                if (quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoginValid() && PreferenceHelper.getBoolean("appconfig", "key_open_login_quality", false)) {
                    DialogUtils.dismissSafely(qualityDialog);
                    DialogUtils.showLoginDialog(context);
                    ToastUtils.postToastForced("登录后就可以试听了~");
                } else if (quality > MusicQuality.HIGHQUALITY.ordinal()) {
                    boolean isBought = music == null ? false : ConsumptionQueryUtil.getInstance().isConsumed(music.rid);
                    if (isBought) {
                        applyQualityOrCharge(true, quality, context, listAdapter, qualityItem);
                        listAdapter.notifyDataSetChanged();
                        DialogUtils.dismissSafely(qualityDialog);
                    } else {
                        // The free-to-play check reads the track playing now, while the purchase
                        // check above uses the track captured when the picker opened.
                        if (ZenraTroManager.isFreeToPlay(ServiceHub.getPlayerEvents().getCurrentMusic())) {
                            if (!qualityItem.isPreviewVisible()) {
                                for (int i = 0; i < listAdapter.getItemCount(); i++) {
                                    if (listAdapter.getItem(i) != null) {
                                        listAdapter.getItem(i).setPreviewVisible(false);
                                    }
                                }
                                qualityItem.setPreviewVisible(true);

                                applyQualityAndDismiss(qualityItem.getQuality());
                            }
                            listAdapter.notifyDataSetChanged();
                            DialogUtils.dismissSafely(qualityDialog);
                            return;
                        }
                        VipFeatureCheckRequest request = new VipFeatureCheckRequest();
                        // The quality number is sent as its decimal string; quality 5, for
                        // example, becomes "5".
                        request.setFeatureName("" + quality);
                        request.setFeature(VipFeatureType.VIP_QUALITY);
                        if (loadingView != null) {
                            loadingView.show();
                        }
                        // Both outcomes hide the loading view first. A true result applies the
                        // choice as a VIP. A false result opens the VIP page with the tier tag. An
                        // error falls back to applyQualityOrCharge(false, ...), which also opens
                        // the VIP page for these qualities unless a login is in progress.
                        UserInfoHelper.requestUserInfo(request, new UserInfoHelper.LoginCallback() {
                            @Override
                            public void onResult(boolean success, String message) {
                                if (loadingView != null) {
                                    loadingView.dismiss();
                                }
                                if (success) { //vip
                                    applyQualityOrCharge(true, quality, context, listAdapter, qualityItem);
                                    listAdapter.notifyDataSetChanged();
                                    DialogUtils.dismissSafely(qualityDialog);
                                } else {//非vip
                                    String vipTag = "tonequality_HQ_use";
                                    if (quality >= MusicQuality.HIRES.ordinal()) {
                                        vipTag = "tonequality_HRQ_use";
                                    } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                                        vipTag = "tonequality_SQ_use";
                                    }
                                    DialogUtils.showChargeDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, vipTag);
                                    DialogUtils.dismissSafely(qualityDialog);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                KwLog.logError("DialogUtils", "checkVipFeature failed error:" + msg);
                                if (loadingView != null) {
                                    loadingView.dismiss();
                                }
                                applyQualityOrCharge(false, quality, context, listAdapter, qualityItem);
                                listAdapter.notifyDataSetChanged();
                                DialogUtils.dismissSafely(qualityDialog);
                            }
                        });
                    }
                } else {
                    applyQualityOrCharge(false, quality, context, listAdapter, qualityItem);
                    listAdapter.notifyDataSetChanged();
                    DialogUtils.dismissSafely(qualityDialog);
                }
            }
        });
        // A quality info with status 0 triggers a fetch before the picker opens. Any other status,
        // a missing quality info or no current track builds the lists at once. Type 2 gives the
        // streaming list and type 1 gives the ZP list; see getQualityList.
        if (music != null && music.getQualityInfo() != null && music.getQualityInfo().status == 0) {
            if (loadingView != null) {
                loadingView.show();
            }
            MusicQualityTask musicQualityTask = new MusicQualityTask();
            musicQualityTask.requestQuality(music, new MusicQualityTask.QualityCallback() {
                @Override
                public void onFailure() {
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                    ToastUtils.postToastForced("获取音质资源失败");
                }

                @Override
                public void onSuccess() {
                    if (loadingView != null) {
                        loadingView.dismiss();
                    }
                    // The lists are built only after the fetch succeeds, so they reflect the
                    // freshly loaded quality info.
                    List<QualityItem> itemListNow = getQualityList(music, 2);
                    playQualityAdapter.setItems(playQualityAdapter.buildItems(itemListNow));

                    List<QualityItem> tmpItems = getQualityList(music, 1);
                    localeQualityAdapter.setItems(localeQualityAdapter.buildItems(tmpItems));
                    qualityDialog.show();
                }
            });
        } else {
            playQualityAdapter.setItems(playQualityAdapter.buildItems(getQualityList(music, 2)));
            localeQualityAdapter.setItems(localeQualityAdapter.buildItems(getQualityList(music, 1)));
            qualityDialog.show();
        }


    }

    /**
     * Runs the Runnable and returns null where the Kotlin callback type expects a Unit result.
     * clickListener is called directly, so a null Runnable throws here.
     */
    private static Unit runAndReturnNull(Runnable clickListener) {
        clickListener.run();
        return null;
    }


    /**
     * Returns null and shows nothing when a MobileLoginDialog is already showing or context is
     * null. Otherwise it takes the login-and-bind alert out of pendingDialog and dismisses it. It
     * then shows the dialog factory's login dialog, falling back to a new MobileLoginDialog when
     * the factory returns null.
     */
    public static ShowableDialog showLoginDialog(Context context) {
        KwLog.logInfo("DialogUtils", "showSimpleWhiteDialog-14");
        if (MobileLoginDialog.isShowing || context == null) {
            if (context == null) {
                KwLog.logInfo("DialogUtils", "showLoginDlg-14 context null, isShow:" + MobileLoginDialog.isShowing);
            } else {
                KwLog.logInfo("DialogUtils", "showLoginDlg-14 isShow:" + MobileLoginDialog.isShowing);
            }
            return null;
        }
        Dialog preDialog = null;
        // The slot is emptied as soon as it is read, so this entry point dismisses the alert at
        // most once even if the alert's listeners have not run yet.
        if (pendingDialog != null) {
            preDialog = pendingDialog.get();
            pendingDialog = null;
        }
        if (preDialog != null) {
            //存在一个了 先取消.
            KwLog.logInfo("DialogUtils", "showLoginDialog 存在一个了 先取消");
            DialogUtils.dismissSafely(preDialog);
        }

        ShowableDialog loginDialog = ServiceLocator.config.getDialogFactory().createLoginDialog(context, null);
        if (loginDialog != null) {
            loginDialog.show();
        } else {
            loginDialog = new MobileLoginDialog(context);
            loginDialog.show();
        }
        return loginDialog;
    }

    /**
     * Same flow as showLoginDialog, but content goes to the factory or to MobileLoginDialog as the
     * prompt text. The already-showing check and the pendingDialog handling are the same.
     */
    public static ShowableDialog showLoginDialogWithText(Context context, String content) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-13");
        if (MobileLoginDialog.isShowing || context == null) {
            if (context == null) {
                KwLog.logInfo("DialogUtils", "showLoginDlg-13 context null, isShow:" + MobileLoginDialog.isShowing);
            } else {
                KwLog.logInfo("DialogUtils", "showLoginDlg-13 isShow:" + MobileLoginDialog.isShowing);
            }
            return null;
        }
        Dialog preDialog = null;
        if (pendingDialog != null) {
            preDialog = pendingDialog.get();
            pendingDialog = null;
        }
        if (preDialog != null) {
            //存在一个了 先取消.
            DialogUtils.dismissSafely(preDialog);
        }
        ShowableDialog loginDialog = ServiceLocator.config.getDialogFactory().createLoginDialog(context, content);
        if (loginDialog != null) {
            loginDialog.show();
        } else {
            loginDialog = new MobileLoginDialog(context, content);
            loginDialog.show();
        }

        return loginDialog;

    }

    /**
     * List picker for download qualities. selectIndex sets the highlighted row. A tap forwards the
     * adapter and position to onItemClickListener, if one is given, and then closes the dialog.
     */
    public static void showSelectListDialog(Context context, List<DownloadQualityAdapter2.QualityItem> quality, int selectIndex, final BaseAdapter.OnItemClickListener onItemClickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-12");
        final BaseListDialog dialog = new BaseListDialog(context, "");
        DownloadQualityAdapter2 adapter = new DownloadQualityAdapter2(context);
        adapter.setSelectedIndex(selectIndex);
        dialog.setListAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                BaseAdapter.OnItemClickListener listener = onItemClickListener;
                if (listener != null) {
                    listener.onItemClick(adapter, position);
                }
                // Dismisses after forwarding, so the listener runs while the dialog is still
                // showing.
                dialog.dismiss();
            }
        });
        adapter.setItems(quality);
        dialog.show();
    }

    /**
     * Builds the three-button dialog for declining privacy terms, with the message and title
     * styled by ButtonStyler. msg has no parameter, so the message view keeps its layout text. The
     * dialog is returned without show(), so the caller must show it.
     */
    public static Dialog showNotPrivacyDialog(final Context context, String title, String agreeourTips, String exitTips, String phoneTips, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-33");
        final Dialog dialog = createSimpleDialog(context);
        final View contentView = dialog.findViewById(R.id.dlg_root);
        final ViewGroup layout = contentView.findViewById(R.id.layout_dialog_buttons);
        final TextView msgTv =  contentView.findViewById(R.id.tv_dialog_message);
        ButtonStyler.applyMessageStyle(msgTv);
        final TextView titleTv =  contentView.findViewById(R.id.tv_dialog_intro);
        ButtonStyler.applyTextStyle(titleTv);
        titleTv.setText(title);
        boolean isTingRead = SkinManager.getInstance().isDeepMode();
        // One button layout serves both themes; only backgrounds and text colours depend on
        // isTingRead.
        int buttonsRes =  R.layout.layout_not_privacy_buttons;
        final View buttonsView = LayoutInflater.from(context).inflate(buttonsRes, layout, false);
        View.OnClickListener clickListenerTemp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_positive:
                        // clickListener is called without a null check, so callers must pass one.
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        break;
                    case R.id.btn_nagetive:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    case R.id.btn_netural:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                }
            }
        };
        if (buttonsView != null) {
            TextView btnPositive = buttonsView.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                // The agree button keeps the white right-hand background and the positive colour
                // in both themes, and the theme listener never restyles it.
                btnPositive.setBackgroundResource(R.drawable.bg_simple_white_button_right);
                btnPositive.setTextColor(btnPositive.getResources().getColor(R.color.bg_dialog_positive));

                btnPositive.setText(agreeourTips);
                btnPositive.setOnClickListener(clickListenerTemp);
            }
            // btn_netural carries phoneTips and reports BUTTON_NEUTRAL; btn_nagetive carries
            // exitTips and reports BUTTON_NEGATIVE.
            TextView btnNegative = buttonsView.findViewById(R.id.btn_netural);
            if (btnNegative != null) {
                int drawableRes = R.drawable.bg_simple_white_button_left;
                int color = R.color.shallow_dialog_button_text;
                if (isTingRead) {
                    drawableRes = R.drawable.bg_simple_black_button_left;
                    color = R.color.deep_dialog_button_text;
                }
                btnNegative.setBackgroundResource(drawableRes);
                btnNegative.setTextColor(btnNegative.getResources().getColor(color));

                btnNegative.setText(phoneTips);
                btnNegative.setOnClickListener(clickListenerTemp);
            }

            TextView btnExit = buttonsView.findViewById(R.id.btn_nagetive);
            if (btnExit != null) {
                int color = R.color.shallow_dialog_button_text;
                if (isTingRead) {
                    color = R.color.deep_dialog_button_text;
                }
                btnExit.setTextColor(btnExit.getResources().getColor(color));

                btnExit.setText(exitTips);
                btnExit.setOnClickListener(clickListenerTemp);
            }

            layout.setVisibility(View.VISIBLE);
            layout.addView(buttonsView);
        }


        // The listener recolours the phone and exit buttons, the panel and the title. The message
        // keeps the style ButtonStyler gave it.
        if (dialog instanceof ThemeAwareDialog) {
            ((ThemeAwareDialog)dialog).setForceDark(false);
            ((ThemeAwareDialog)dialog).setListener( new ThemeAwareDialog.ThemeChangeListener() {
                @Override
                public void onThemeChanged(boolean isTingRead) {
                    if (buttonsView != null) {
                        int drawableRes = R.drawable.bg_simple_white_button_left;
                        int color = R.color.shallow_dialog_button_text;
                        TextView tvPhonePlay = buttonsView.findViewById(R.id.btn_netural);
                        if (tvPhonePlay != null) {

                            if (isTingRead) {
                                drawableRes = R.drawable.bg_simple_black_button_left;
                                color = R.color.deep_dialog_button_text;
                            }
                            tvPhonePlay.setBackgroundResource(drawableRes);
                            tvPhonePlay.setTextColor(tvPhonePlay.getResources().getColor(color));
                        }
                        int color2 = R.color.shallow_dialog_button_text;
                        TextView tvExit = buttonsView.findViewById(R.id.btn_nagetive);
                        if (tvExit != null) {
                            if (isTingRead) {
                                color2 = R.color.deep_dialog_button_text;
                            }
                            tvExit.setTextColor(tvExit.getResources().getColor(color2));
                        }
                    }
                    if (isTingRead) {
                        contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
                        titleTv.setTextColor(context.getResources().getColor(R.color.deep_text));
                    } else {
                        contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
                        titleTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
                    }
                }
            });
        }

        if (isTingRead) {
            //深色
            contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
            titleTv.setTextColor(context.getResources().getColor(R.color.deep_text));
        } else {
            //浅色
            contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
            titleTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
        return dialog;
    }

    /**
     * Playback-speed picker with five fixed speeds. Portrait mode uses a three-column grid,
     * landscape a single horizontal row. The dialog is shown and returned.
     */
    public static Dialog showSpeedDialog(final Context context, final DialogInterface.OnClickListener listener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-6");
        final Dialog speedDialog = new BaseDialog(context, R.style.KwDialog);
        View parent = View.inflate(context, R.layout.dialog_with_beisu, null);
        RecyclerView recyclerView = (RecyclerView) parent.findViewById(R.id.rv_title_bar);
        final int width;
        final int height;

        if (ScreenUtils.isPortraitMode()) {
            width = getDimenPixelSize(context, R.dimen.x600);
            height = getDimenPixelSize(context, R.dimen.y530);

            recyclerView.setLayoutManager(new KwGridLayoutManager(context, 3, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration2(10, 20));
        } else {
            width = getDimenPixelSize(context, R.dimen.y980);
            height = getDimenPixelSize(context, R.dimen.y448);

            recyclerView.setLayoutManager(new KwLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            recyclerView.addItemDecoration(new SpaceItemDecoration2(0, 50));
        }

        speedDialog.setContentView(parent, new ViewGroup.LayoutParams(width, height));

        final Float[] speeds = {0.5f, 1.0f, 1.25f, 1.5f, 2.0f};
        int index = 0;
        // The current speed is matched against the array with Float.equals, which compares exact
        // values. A speed outside the list, such as 1.3f, matches nothing, and index stays 0,
        // which highlights 0.5x. For 1.25f the loop stops at index 2.
        Float nowSpeed = TingShuPlayHelper.getInstance().getSpeed();
        final SpeedAdapter speedAdapter = new SpeedAdapter(context, speeds);

        for (int i = 0; i < speeds.length; i++) {
            if (nowSpeed.equals(speeds[i])) {
                index = i;
                break;
            }
        }
        speedAdapter.setSelectedIndex(index);
        speedAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter adapter, int position) {
                // Picking a speed applies it at once and keeps the dialog open; only the cancel
                // button closes it. The listener gets a null DialogInterface and the position in
                // speeds as which, for example 3 for 1.5x.
                TingShuPlayHelper.getInstance().setSpeed(speeds[position]);
                if (listener != null) {
                    listener.onClick(null, position);
                }
                speedAdapter.setSelectedIndex(position);
            }
        });

        recyclerView.setAdapter(speedAdapter);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely(speedDialog);
            }
        };

        TextView cancelView = (TextView) parent.findViewById(R.id.cancel_btn);
        if (cancelView != null) {
            cancelView.setOnClickListener(clickListener);
        }
        speedDialog.show();
        return speedDialog;
    }

    /**
     * Shows a RecordNumberDialog. The local name speedDialog has no link to playback speed.
     */
    public static void showDefaultDialog(final Context context) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-39");
        final Dialog speedDialog = new RecordNumberDialog(context);
        speedDialog.show();
    }

    /**
     * Chapter grid picker. Portrait mode uses 3 columns in a 490x470 dp dialog with 6.5 dp
     * spacing, landscape 4 columns in 735x441 dp with 7.5 dp spacing. A tap only records the
     * selected position. The positive button reports that position to callback.
     */
    public static Dialog showChapterSelectDialog(Context context, List<String> dataList, final SelectCallback callback) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-34");

        final Dialog numberDialog = new Dialog(context, R.style.KwDialog);
        final int width;
        final int height;
        final int layoutRes;
        final int numberColumns;
        final int spaceSize;
        if (ScreenUtils.isPortraitMode()) {
            layoutRes = R.layout.priletra_dialog_with_select_chapters_portrait;
            width = ResourcesHolder.INSTANCE.dp2px(490);
            height = ResourcesHolder.INSTANCE.dp2px(470);
            spaceSize = ResourcesHolder.INSTANCE.dp2px(6.5f);
            numberColumns = 3;
        } else {
            layoutRes = R.layout.priletra_dialog_with_select_chapters;
            width = ResourcesHolder.INSTANCE.dp2px(735);
            height = ResourcesHolder.INSTANCE.dp2px(441);
            spaceSize = ResourcesHolder.INSTANCE.dp2px(7.5f);
            numberColumns = 4;
        }
        View parent = View.inflate(context, layoutRes, null);
        numberDialog.setContentView(parent, new ViewGroup.LayoutParams(width, height));
        // The view is cast to RecyclerViewWrapper, so the layout must use that class for
        // rv_title_bar.
        RecyclerView recyclerView = (RecyclerViewWrapper) parent.findViewById(R.id.rv_title_bar);
        RecyclerView.ItemDecoration itemDecoration = new GridSpaceItemDecoration(numberColumns, spaceSize, true);
        recyclerView.setLayoutManager(new GridLayoutManager(context, numberColumns, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(itemDecoration);
        final TryChildInfo adapter = new TryChildInfo(context, dataList);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter baseAdapter, int position) {
                // update select index
                adapter.setSelectedPosition(position);
            }
        });
        recyclerView.setAdapter(adapter);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes first for either button. A negative selected position then
                // skips the callback, but the dialog is already gone. callback must be non-null
                // when a position has been selected.
                numberDialog.dismiss();
                int id = v.getId();
                switch (id) {
                    case R.id.btn_positive:
                        if (adapter.getSelectedPosition() < 0) {
                            return;
                        }
                        callback.onSelected(adapter.getSelectedPosition());
                        break;
                }
            }
        };
        TextView positiveView = (TextView) parent.findViewById(R.id.btn_positive);
        if (positiveView != null) {
            positiveView.setOnClickListener(clickListener);
        }
        TextView textView = (TextView) parent.findViewById(R.id.btn_nagetive);
        if (textView != null) {
            textView.setOnClickListener(clickListener);
        }
        numberDialog.show();
        // Window attributes are set after show(). The width is kept, the height becomes
        // WRAP_CONTENT and the window is centred with a transparent background and no decor
        // padding, so the content's own shape is what shows.
        Window win = numberDialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            win.setBackgroundDrawableResource(R.color.kw_common_cl_transparent);
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setAttributes(lp);
        }
        return numberDialog;
    }

    /**
     * Wraps SelectListDialog with a fixed positive-button label, shows it and returns it; the
     * selection goes to callback.
     */
    public static Dialog showListDialog(Context context, List<String> list, SelectListDialog.SelectCallback callback) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-15");
        final String positiveName = "确定";
        Dialog dialog = new SelectListDialog(context, positiveName, list, callback);
        dialog.show();
        return dialog;
    }

    /**
     * One-button alert: right and exit texts are null, so showButtonsDialog counts a single button
     * and msg gets no sub-message.
     */
    public static Dialog showAlertDialog(final Context context, String title, String msg, String positiveText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-1");
        return showAlertDialogThree(context, title, msg, positiveText, null, null, clickListener);
    }

    /**
     * Two-button alert with no exit text and no sub-message.
     */
    public static Dialog showAlertDialogTwo(final Context context, String title, String msg, String leftBtnText, String rightBtnText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-3");
        return showAlertDialogThree(context, title, msg, leftBtnText, rightBtnText, null, clickListener);
    }

    /**
     * Three-button alert without a sub-message. An empty smallMsg hides the sub-message view, and
     * force-dark is off.
     */
    public static Dialog showAlertDialogThree(final Context context, String title, String msg, String leftBtnText, String rightBtnText, String exitBtnText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-4");
        return showButtonsDialog(context, false, title, msg, "", leftBtnText, rightBtnText, exitBtnText, clickListener);
    }

    /**
     * Same as showAlertDialogThree, but smallMsg, when not empty, appears in the sub-message view
     * under msg.
     */
    public static Dialog showAlertDialogFour(final Context context, String title, String msg, String smallMsg, String leftBtnText, String rightBtnText, String exitBtnText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-5");
        return showButtonsDialog(context, false, title, msg, smallMsg, leftBtnText, rightBtnText, exitBtnText, clickListener);
    }

    /**
     * Common builder for the alert variants. It returns null for a null context; otherwise it
     * builds, colours, wires, shows and returns the dialog. Non-empty button texts decide the
     * layout. leftBtnText goes to btn_positive, rightBtnText to btn_nagetive and exitBtnText to
     * btn_netural. With a listener, the dialog stays open after a tap until the listener dismisses
     * it.
     */
    public static Dialog showButtonsDialog(final Context context, boolean isTingRead, String title, String msg, String smallMsg, String leftBtnText, String rightBtnText, String exitBtnText, final DialogInterface.OnClickListener clickListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-8");
        if (context == null) {
            return null;
        }
        final Dialog dialog = createSimpleDialog(context);
        final View contentView = dialog.findViewById(R.id.dlg_root);
        final ViewGroup layout = contentView.findViewById(R.id.layout_dialog_buttons);
        final TextView msgTv = contentView.findViewById(R.id.tv_dialog_message);
        final TextView smallMsgTv = contentView.findViewById(R.id.tv_dialog_sub_message);
        msgTv.setText(msg);
        if (!TextUtils.isEmpty(smallMsg)) {
            smallMsgTv.setVisibility(View.VISIBLE);
            smallMsgTv.setText(smallMsg);
        } else {
            smallMsgTv.setVisibility(View.GONE);
        }
        msgTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Dark when forced by isTingRead or when the skin is in deep mode. The message and
        // sub-message share one text colour.
        boolean deepMode = isTingRead || SkinManager.getInstance().isDeepMode();
        if (deepMode) {
            contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
            ViewUtils2.setTextColors(context.getResources().getColor(R.color.deep_text), msgTv, smallMsgTv);
        } else {
            contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
            ViewUtils2.setTextColors(context.getResources().getColor(R.color.shallow_text), msgTv, smallMsgTv);
        }
        boolean leftBtnEmpty = TextUtils.isEmpty(leftBtnText);
        boolean rightBtnEmpty = TextUtils.isEmpty(rightBtnText);
        boolean exitBtnEmpty = TextUtils.isEmpty(exitBtnText);
        // Counts non-empty texts only. For example, showAlertDialog passes null right and exit
        // texts, giving 3 - 0 - 1 - 1 = 1. The count ignores which slot holds the text, and texts
        // are bound by id, so a one-button dialog shows leftBtnText on btn_positive.
        int btnCount = 3 - (leftBtnEmpty ? 1 : 0) - (rightBtnEmpty ? 1 : 0) - (exitBtnEmpty ? 1 : 0);
        View buttonsView = null;
        // A count of 0 matches no case, so buttonsView stays null and the button row is hidden;
        // the dialog can then only be closed by the platform's back or outside-touch handling.
        switch (btnCount) {
            case 3: {
                int buttonsRes = deepMode ? R.layout.layout_three_buttons_black : R.layout.layout_three_buttons_white;
                buttonsView = LayoutInflater.from(context).inflate(buttonsRes, layout, false);
            }
            break;
            case 2: {
                int buttonsRes = deepMode ? R.layout.layout_two_buttons_black : R.layout.layout_two_buttons_white;
                buttonsView = LayoutInflater.from(context).inflate(buttonsRes, layout, false);
            }
            break;
            // The one-button layout is the white one in both modes; only the panel and message
            // colours follow deepMode.
            case 1: {
                int buttonsRes = R.layout.layout_one_buttons_white;
                buttonsView = LayoutInflater.from(context).inflate(buttonsRes, layout, false);
            }
            break;
        }
        if (dialog instanceof ThemeAwareDialog) {
            ((ThemeAwareDialog)dialog).setForceDark(isTingRead);
            // The count is copied into a final local so the listener can choose the light-mode
            // button background. In light mode 3 buttons get a plain colour background, 2 buttons
            // the white left-button drawable, and 1 button no background change.
            final int finalBtnCount = btnCount;
            ((ThemeAwareDialog)dialog).setListener( new ThemeAwareDialog.ThemeChangeListener() {

                @SuppressLint("ResourceAsColor")
                @Override
                public void onThemeChanged(boolean isTingRead) {
                    // Buttons are looked up through layout at callback time. In the one-button
                    // layout neither id is present, so only the panel and message change.
                    TextView negativeBtn = layout.findViewById(R.id.btn_nagetive);
                    TextView neitralBtn = layout.findViewById(R.id.btn_netural);

                    if (isTingRead) {
                        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.deep_dialog_button_text), negativeBtn, neitralBtn);
                        ViewUtils2.setBackgroundResources(R.drawable.bg_simple_black_button_left, negativeBtn, neitralBtn);
                        contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_black_dialog));
                        msgTv.setTextColor(context.getResources().getColor(R.color.deep_text));
                    } else {
                        ViewUtils2.setTextColors(SkinManager.getInstance().getSkinColor(R.color.shallow_dialog_button_text), negativeBtn, neitralBtn);
                        if (finalBtnCount == 3) {
                            ViewUtils2.setBackgroundResources(R.color.shallow_dialog_button_background, negativeBtn, neitralBtn);
                        } else if (finalBtnCount == 2) {
                            ViewUtils2.setBackgroundResources(R.drawable.bg_simple_white_button_left, negativeBtn, neitralBtn);
                        }
                        contentView.setBackground(context.getResources().getDrawable(R.drawable.shap_white_dialog));
                        msgTv.setTextColor(context.getResources().getColor(R.color.shallow_text));
                    }
                }
            });
        }


        View.OnClickListener clickListenerTemp = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener == null) {
                    dismissSafely(dialog);
                    return;
                }
                switch (v.getId()) {
                    case R.id.btn_positive:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        break;
                    case R.id.btn_nagetive:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        break;
                    case R.id.btn_netural:
                        clickListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                        break;
                }
            }
        };
        if (buttonsView != null) {
            TextView btnPositive = buttonsView.findViewById(R.id.btn_positive);
            if (btnPositive != null) {
                btnPositive.setText(leftBtnText);
                btnPositive.setOnClickListener(clickListenerTemp);
                // The positive button takes its colour from the current skin when built.
                // SkinColorFilter then applies the highlight colour, and the theme listener never
                // restyles this button.
                btnPositive.setTextColor(SkinManager.getInstance().getSkinColor(R.color.bg_dialog_positive));
                SkinColorFilter.getInstance().applyToView(btnPositive,SkinManager.getInstance().getSkinColor(R.color.text_color_highlight));
            }
            TextView btnNegative = buttonsView.findViewById(R.id.btn_nagetive);
            if (btnNegative != null) {
                btnNegative.setText(rightBtnText);
                btnNegative.setOnClickListener(clickListenerTemp);
            }
            TextView btnExit = buttonsView.findViewById(R.id.btn_netural);
            if (btnExit != null) {
                btnExit.setText(exitBtnText);
                btnExit.setOnClickListener(clickListenerTemp);
            }
            layout.setVisibility(View.VISIBLE);
            layout.addView(buttonsView);
        } else {
            layout.setVisibility(View.GONE);
        }
        dialog.show();
        return dialog;
    }

    /**
     * Chooses a response from the charge entrance. Add-to-list and favourite entrances show a
     * one-button notice through showPayDialog. Interrupt and listen entrances open the VIP page
     * tagged with vipTag. Any other entrance does nothing.
     */
    public static void showChargeDialog(Context context, Music music, MusicChargeConstant.MusicChargeEntrance entrance, String vipTag) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-17");
        switch (entrance) {
            case SINGLE_ADD_LIST: {
                ChargeRequest request = new ChargeRequest();
                request.message = context.getString(R.string.pay_add);
                request.positiveText = context.getString(R.string.i_know);
                showPayDialog(context, request);
            }
            break;
            case SINGLE_FAVORITE_MUSIC: {
                ChargeRequest request = new ChargeRequest();
                request.message = context.getString(R.string.pay_love);
                request.positiveText = context.getString(R.string.i_know);
                showPayDialog(context, request);
            }
            break;
            case SINGLE_INTERCUT:
            case SINGLE_LISTEN: {
                // openPage does nothing when no MainActivity is active.
                openPage(vipTag);
            }
        }
    }

    /**
     * Dialog for the intro and outro lengths to skip on the item mid. It starts from the times
     * SkipAdTimer has saved for mid and saves the seek bar's values only when the positive button
     * is pressed. Outside touches do not close it, so only the two buttons do.
     */
    public static Dialog showSkipTimeDialog(final Context context, final long mid, final int length) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-7");
        final long start = SkipAdTimer.getInstance().getSkipStartTime(mid);
        final long end = SkipAdTimer.getInstance().getSkipEndTime(mid);

        final Dialog dialog = new BaseDialog(context, R.style.KwDialog);
        View parent = View.inflate(context, R.layout.dialog_with_skiptime, null);

        RelativeLayout layout = (RelativeLayout) parent.findViewById(R.id.rl_playset);

        final SkipTimeSeekBar seekBar = parent.findViewById(R.id.seekbar_play_progress);
        final TextView endTime = parent.findViewById(R.id.tv_end_time);
        final TextView tvEnd = parent.findViewById(R.id.tv_end);
        final TextView tvStart = parent.findViewById(R.id.tv_start);

        int width;
        int height;
        if (ScreenUtils.isPortraitMode()) {
            width = getDimenPixelSize(context, R.dimen.x600);
            height = getDimenPixelSize(context, R.dimen.x520);
        } else {
            width = getDimenPixelSize(context, R.dimen.y980);
            height = getDimenPixelSize(context, R.dimen.y448);
        }
        dialog.setContentView(parent, new ViewGroup.LayoutParams(width, height));
        dialog.setCanceledOnTouchOutside(false);

        // For length 70000 the progress starts at 35000. The max is the largest of length/7, the
        // saved start and the saved end, so 10000 unless a saved time is larger; a saved start of
        // 12000 gives a max of 12000.
        seekBar.setProgress(length / 2);
        seekBar.setMax(Math.max(length / 7.0f, Math.max(start, end)));
        seekBar.setStartTime(start);
        seekBar.setEndTime(end);

        // Forwards the seek bar's touch events to its parent through UIUtil.
        UIUtil.forwardTouchToParent(seekBar);
        seekBar.setListener(new SkipTimeSeekBarListener() {
            @Override
            public void onThumbPressed(SeekThumb thumb) {
            }

            @Override
            public void onThumbReleased(SeekThumb thumb) {
            }

            @Override
            public void onDragStart(SkipTimeSeekBar bar) {
            }

            @Override
            public void onDragEnd(SkipTimeSeekBar bar) {
            }

            // The start and end labels are rewritten on every change, so they always show the
            // bar's current values; the lines after the listener fill them in before any drag.
            @Override
            public void onStartChanged(SkipTimeSeekBar bar) {
                tvStart.setText("跳过片头 " + bar.formatSkipTime(true));
            }

            @Override
            public void onEndChanged(SkipTimeSeekBar bar) {
                tvEnd.setText("跳过片尾 " + bar.formatSkipTime(false));
            }
        });
        // length is in milliseconds. For 185000 the minutes are 185000/60000 = 3 and the seconds
        // are 185000/1000 % 60 = 5, giving "03:05". The minutes are not capped at 59, so 3723000
        // gives "62:03".
        int second = length / 1000 % 60;
        endTime.setText(StringUtils.format("%02d:%02d", length / 60000, second));
        tvStart.setText("跳过片头 " + seekBar.formatSkipTime(true));
        tvEnd.setText("跳过片尾 " + seekBar.formatSkipTime(false));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_positive:
                        // Stores the bar's start and end skip times for mid, with 0 as the first
                        // argument, then closes the dialog.
                        SkipAdTimer.getInstance().saveSkipTimes(0, mid, seekBar.getSkipTime(true), seekBar.getSkipTime(false));
                        dismissSafely(dialog);
                        break;
                    case R.id.btn_nagetive:
                        dismissSafely(dialog);
                        break;
                }
            }
        };
        TextView btnPositive = parent.findViewById(R.id.btn_positive);
        if (btnPositive != null) {
            btnPositive.setOnClickListener(clickListener);
            btnPositive.setBackground(context.getResources().getDrawable(R.drawable.bg_simple_white_button_right));
            btnPositive.setTextColor(context.getResources().getColor(R.color.shallow_text_c1));
        }
        TextView btnNegative = parent.findViewById(R.id.btn_nagetive);
        if (btnNegative != null) {
            btnNegative.setOnClickListener(clickListener);
            btnNegative.setTextColor(context.getResources().getColor(R.color.deep_text_c3));
            btnNegative.setBackground(context.getResources().getDrawable(R.drawable.bg_simple_white_button_left));
        }
        ViewUtils2.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shap_playset_dialog), layout);
        dialog.show();
        return dialog;
    }

    /**
     * Shows an AdPropagationDialog that loads link and can be closed by an outside touch, and sets
     * AdPopupManager.popupState to 1. An empty link or a null context shows nothing and returns
     * null.
     */
    public static Dialog showTextDialog(final Context context, String link) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-19");
        if (!TextUtils.isEmpty(link) && context != null) {
            final AdPropagationDialog dialog = new AdPropagationDialog(context, R.style.KwDialog);
            dialog.loadAd(link);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            AdPopupManager.popupState = 1;
            return dialog;
        } else {
            return null;
        }
    }

    /**
     * Alert that asks for login and binding, shown on the active MainActivity. It returns null
     * when there is no active MainActivity or a login dialog is already up. It replaces any alert
     * already in pendingDialog, and its button dismisses it and opens showLoginDialog.
     */
    public static Dialog showLoginAndBindDialog(int loginType) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-25");
        final MainActivity activity = MainActivity.getActiveInstance();
        if (activity == null) {
            return null;
        }
        if (MobileLoginDialog.isShowing) {
            KwLog.logInfo("DialogUtils", "showToLoginAndBindDialog 已经展示登陆了，不在展示");
            return null;
        }
        Dialog preDialog = null;
        if (pendingDialog != null) {
            preDialog = pendingDialog.get();
            pendingDialog = null;
        }
        if (preDialog != null) {
            //存在一个了 先取消.
            KwLog.logInfo("DialogUtils", "showToLoginAndBindDialog 存在一个了 先取消");
            DialogUtils.dismissSafely(preDialog);
        }
        String simMsg = activity.getResources().getString(R.string.dialog_content_tips_to_login_and_bind);
        // loginType 1 chooses the free-mode text; any other value uses the standard text.
        final String content = loginType == 1 ? activity.getResources().getString(R.string.dialog_content_tips_to_login_and_bind_free_mode) : simMsg;
        Dialog dialog = DialogUtils.showAlertDialog(activity, "", content, "立即登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissSafely(dialog);
                showLoginDialog(activity);
            }
        });
        if (dialog != null) {
            // The dismiss and cancel listeners empty the pendingDialog slot while it still holds
            // this dialog. Android delivers the dismiss callback through a posted message, not
            // inline. So when the button below dismisses this dialog and then calls
            // showLoginDialog, the slot may still point at this dialog. In that case it is
            // dismissed a second time, which dismissSafely tolerates.
            dialog.setOnDismissListener(d -> onPendingDialogDismissed(d));
            dialog.setOnCancelListener(d -> onPendingDialogCancelled(d));
            // Recording the alert here lets the next login entry point dismiss it before it shows
            // a login dialog.
            pendingDialog = new WeakReference<>(dialog);
        }
        return dialog;
    }

    /**
     * One-button login prompt on the given activity. It shows nothing when the activity is null or
     * finishing. The button dismisses the prompt and opens the login dialog.
     */
    public static void showLoginPrompt(final Activity activity, String tips) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-18");
        if (activity == null || activity.isFinishing()) {
            return;
        }
        DialogUtils.showAlertDialog(activity, "", tips, "立即登录", (dialog, which) -> onLoginClicked(activity, dialog, which));
    }

    /**
     * Opens the VIP page on the active MainActivity with eventSource as the tag; it does nothing
     * when no MainActivity is active.
     */
    public static void openPage(String eventSource) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-16");
        final MainActivity activity = MainActivity.getActiveInstance();
        if (activity != null) {
            activity.openVipPageByTag(eventSource, false);
        }
    }

    /**
     * Null is ignored. IllegalStateException and IllegalArgumentException from dismiss are caught
     * and dropped, so calling this on a dialog that is already dismissed, or whose window is gone,
     * does not throw. This is why paths that dismiss the same dialog twice work.
     */
    public static void dismissSafely(DialogInterface dialog) {
        KwLog.logDebug("DialogUtils", "cancel");
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalStateException e) {
            } catch (IllegalArgumentException e) {
            }
        }
    }

    /**
     * Calls closeUltimateSound2, sets play mode 3, stores quality as the cache manager's quality
     * and replays the current track, if there is one, so the new quality takes effect. It closes
     * no dialog; callers dismiss their pickers themselves.
     */
    public static void applyQualityAndDismiss(int quality) {
        KwLog.logDebug("DialogUtils", "closeUltimate-quality:" + quality);
        QualityOptionUtil.INSTANCE.closeUltimateSound2();
        ServiceHub.getCacheMgr().setPlayMode(3);
        ServiceHub.getCacheMgr().setQuality(quality);
        final Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music != null) {
            PlayController.getInstance().playSingleMusic(music);
        }
    }

    /**
     * Simple dialog at the simple_dialog_width dimension with wrap-content height.
     */
    private static Dialog createSimpleDialog(Context context) {
        return createDialog(context, getDimenPixelSize(context, R.dimen.simple_dialog_width), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Every plain dialog is a ThemeAwareDialog in the KwDialog style, with dialog_simple as
     * content. width and height are layout-param pixels or a ViewGroup constant. The builders rely
     * on that layout's dlg_root, layout_dialog_buttons and text ids.
     */
    private static Dialog createDialog(final Context context, final int width, int height) {
        final Dialog dialog = new ThemeAwareDialog(context, R.style.KwDialog);
        dialog.setContentView(View.inflate(context, R.layout.dialog_simple, null), new ViewGroup.LayoutParams(width, height));
        return dialog;
    }


    /**
     * Opens the VIP page through openPage, so the active MainActivity, not the activity passed in,
     * opens it.
     */
    public static void openPageFromActivity(Activity activity, String source) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-22");
        openPage(source);
    }

    /**
     * Dismisses the prompt, then opens the login dialog only if the activity is still alive, since
     * it may finish while the prompt is showing.
     */
    private static void onLoginClicked(Activity activity, DialogInterface dialog, int which) {
        dismissSafely(dialog);
        if (!activity.isFinishing()) {
            showLoginDialog(activity);
        }
    }


    /**
     * Clears the slot only while it still points at this dialog, so a later alert already stored
     * in it is not lost.
     */
    private static void onPendingDialogDismissed(DialogInterface dialog) {
        if (DialogUtils.pendingDialog != null && DialogUtils.pendingDialog.get() == dialog) {
            DialogUtils.pendingDialog = null;
        }
    }

    /**
     * Cancel counterpart of onPendingDialogDismissed, with the same identity check on the slot.
     */
    private static void onPendingDialogCancelled(DialogInterface dialog) {
        if (DialogUtils.pendingDialog != null && DialogUtils.pendingDialog.get() == dialog) {
            DialogUtils.pendingDialog = null;
        }
    }

    /**
     * Resolves a dimension resource to whole pixels with getDimensionPixelSize, which rounds the
     * value.
     */
    private static int getDimenPixelSize(final Context context, final int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    /**
     * Splits the track's quality items into a ZP list (type 1) and a streaming list (any other
     * type, 2 in the callers). ZPGA501 items always go to the ZP list, ZPLY items only when the
     * config enables them, DB items go to its front, and everything else goes to the streaming
     * list.
     */
    public static List<QualityItem> getQualityList(Music music, int type) {
        List<QualityItem> tmpItems = PlayMusicUtils.buildQualityItems(music);
        List<QualityItem> result = new ArrayList<>();
        List<QualityItem> localResult = new ArrayList<>();

        for (int i = 0; i < tmpItems.size(); i++) {
            QualityItem item = tmpItems.get(i);
            if (item.quality == MusicQuality.ZPGA501.ordinal()) {
                localResult.add(item);
            } else if (item.quality == MusicQuality.ZPLY.ordinal()) {
                if (ServiceLocator.config.isZpLyEnabled()) {
                    localResult.add(item);
                }
            } else if (item.quality == MusicQuality.DB.ordinal()) {
                // Inserting at index 0 keeps DB first whatever the input order. Input [ZPGA501,
                // HQ, DB] gives ZP list [ZPGA501] and then [DB, ZPGA501], and streaming list [HQ].
                localResult.add(0, item);
            } else {
                result.add(item);
            }

        }
        // The extra 10000 entry is added only to the ZP list and only when the feature flag is on.
        // Its selected state mirrors the ad manager's isEnabled at build time.
        if (type == 1) {
            if (FeatureFlags.flags.isFeatureEnabled()) {
                //增加一个至臻音质2.0选项
                final QualityItem item = new QualityItem();
                item.name = "至臻音质2.0";
                item.quality = 10000;
                boolean isopen = ServiceHub.getAdMgr().isEnabled();
                if (isopen) {
                    item.selected = true;
                } else {
                    item.selected = false;
                }
                localResult.add(item);
            }
            return localResult;
        } else {
            return result;
        }
    }

    /**
     * Receives whether tryOpenUltimateSound succeeded; only applyHiresQuality calls it.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * A non-VIP choosing a quality above HIGHQUALITY, with no login in progress, gets the VIP page
     * with the tier tag, and nothing is applied. Otherwise the quality is applied only when item
     * is non-null and not already marked; the item is then the only marked row. An already-marked
     * item applies nothing.
     */
    private static void applyQualityOrCharge(boolean isVip, int quality, Context context, QualityListAdapter listAdapter, QualityListAdapter.QualityItem item) {
        if (!isVip && quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isLoggingIn()) {
            String vipTag = "tonequality_HQ_use";
            if (quality >= MusicQuality.HIRES.ordinal()) {
                vipTag = "tonequality_HRQ_use";
            } else if (quality >= MusicQuality.LOSSLESS.ordinal()) {
                vipTag = "tonequality_SQ_use";
            }
            DialogUtils.showChargeDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN, vipTag);
        } else if (item != null) {
            if (!item.isPreviewVisible()) {
                for (int i = 0; i < listAdapter.getItemCount(); i++) {
                    if (listAdapter.getItem(i) != null) {
                        listAdapter.getItem(i).setPreviewVisible(false);
                    }
                }
                item.setPreviewVisible(true);
                applyQualityAndDismiss(item.getQuality());
            }
        }
    }

    /**
     * Calls tryOpenUltimateSound, then sets play mode 3, stores HIRES as the quality and replays
     * the current track, if there is one. callback, when given, gets the success flag last, after
     * the replay has started.
     */
    public static void applyHiresQuality(ResultCallback callback) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-37");
        boolean success = QualityOptionUtil.INSTANCE.tryOpenUltimateSound();
        ServiceHub.getCacheMgr().setPlayMode(3);
        ServiceHub.getCacheMgr().setQuality(MusicQuality.HIRES.ordinal());
        final Music music = ServiceHub.getPlayerEvents().getCurrentMusic();
        if (music != null) {
            PlayController.getInstance().playSingleMusic(music);
        }
        if (callback != null) {
            callback.onResult(success);
        }
    }
    /**
     * Ad popup: a blurred cover image and a close button. Tapping the cover opens AdOpenActivity
     * on skipUrl and reports the click, or logs a warning when there is no skipUrl or no active
     * MainActivity; either way the popup closes. It also closes itself 5000 ms after it is shown.
     */
    public static Dialog showAdDialog(Context context, final AdInfo info) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-31");
        final Dialog dialog = new BaseDialog(context, R.style.KwDialog);
        View parent = View.inflate(context, R.layout.dialog_ad, null);
        dialog.setContentView(parent);
        ImageView coverImg = parent.findViewById(R.id.img_ad_cover);
        ImageView closeBtn = parent.findViewById(R.id.img_ad_close);

        int radious = context.getResources().getDimensionPixelOffset(R.dimen.x20);
        Log.e("kuwolog", "radious:" + radious);
        // The blur radius is the x20 dimension in pixels, and centre crop runs before the blur.
        KwRequestOptions options = ImageLoader.requestOptions().setPlaceholderResource(500).enableTransformations().centerCropWith(new CenterCrop(), new BlurTransformation(context, radious));
        ImageLoader.with(KwApp.getInstance()).load(info.imageUrl).apply(options).into(coverImg);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @SuppressLint("NonConstantResourceId")
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_positive:
                    case R.id.img_ad_cover:
                        MainActivity activity = MainActivity.getActiveInstance();
                        // info is dereferenced earlier for imageUrl, so a null info would already
                        // have failed there; the check here guards skipUrl and the activity.
                        if (info != null && StringUtils.isNotEmpty(info.skipUrl) && activity != null) {
                            // FLAG_ACTIVITY_NEW_TASK, with the active MainActivity starting the
                            // intent.
                            Intent intent = new Intent(activity, AdOpenActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", info.skipUrl);
                            activity.startActivity(intent);
                            //点击广告跳转
                            AdStatistics.report(AdUrlManager.buildAdLogUrl(info, 1), "");
                        }else {
                            KwLog.logWarn("DialogUtils", " showAdDialog AdInfo skipUrl is null");
                        }
                        dismissSafely(dialog);
                        break;
                    case R.id.img_ad_close:
                        dismissSafely(dialog);
                        break;
                }
            }
        };

        closeBtn.setOnClickListener(clickListener);
        coverImg.setOnClickListener(clickListener);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        int time = 5000;
        // The delayed dismissal goes through dismissSafely, so it is harmless when the popup has
        // already been closed by a tap.
        EventBus.getInstance().postDelayed(time, new EventBus.TaskCallback() {
            @Override
            public void call() {
                dismissSafely(dialog);
            }
        });
        return dialog;
    }

    /**
     * Shows a PlaylistSelectDialog titled with text and returns it; the chosen playlist goes to
     * onPlaylistSelectedListener.
     */
    public static Dialog showCallbackDialog(Context context, String text, PlaylistSelectDialog.OnPlaylistSelectedListener onPlaylistSelectedListener) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-23");
        final Dialog dialog = new PlaylistSelectDialog(context, text, onPlaylistSelectedListener);
        dialog.show();
        return dialog;
    }

    /**
     * Callback for showChapterSelectDialog; it receives the adapter's selected position, only when
     * that position is not negative.
     */
    public interface SelectCallback {
        void onSelected(int position);
    }

    /**
     * Shows the charge result for detailInfo on the tracker's current activity; it does nothing
     * when none is tracked.
     */
    public static void showDetailDialog(VipBindInfo detailInfo) {
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            new ChargeResultWithMusics(activity, detailInfo).show();
        }
    }

    /**
     * Book information dialog sized like the chapter picker, 490x470 dp in portrait and 735x441 dp
     * in landscape. The message scrolls, and the positive button only dismisses. The window is set
     * to wrap-content height after show(), as in showChapterSelectDialog.
     */
    public static Dialog showBookInfoDialog(Context context, String title, String message) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-35");
        final Dialog dialog = new Dialog(context, R.style.KwDialog);
        final int width;
        final int height;
        final int layoutRes;
        if (ScreenUtils.isPortraitMode()) {
            layoutRes = R.layout.priletra_dialog_with_bookinfo_portrait;
            width = ResourcesHolder.INSTANCE.dp2px(490);
            height = ResourcesHolder.INSTANCE.dp2px(470);
        } else {
            layoutRes = R.layout.priletra_dialog_with_bookinfo;
            width = ResourcesHolder.INSTANCE.dp2px(735);
            height = ResourcesHolder.INSTANCE.dp2px(441);
        }
        View parent = View.inflate(context, layoutRes, null);
        dialog.setContentView(parent, new ViewGroup.LayoutParams(width, height));
        TextView tvTitle = parent.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        TextView tvMessage = parent.findViewById(R.id.tv_dialog_msg);
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvMessage.setText(message);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        TextView btnPositive = parent.findViewById(R.id.btn_positive);
        if (btnPositive != null) {
            btnPositive.setOnClickListener(clickListener);
        }
        dialog.show();
        Window win = dialog.getWindow();
        if (win != null) {
            WindowManager.LayoutParams lp = win.getAttributes();
            lp.width = width;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            win.setBackgroundDrawableResource(R.color.kw_common_cl_transparent);
            win.getDecorView().setPadding(0, 0, 0, 0);
            win.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * Turns a ChargeRequest into an alert titled with the dialog_title string. A missing listener
     * falls back to ChargeRequest.defaultListener. It returns null for a null request or context.
     */
    private static Dialog showPayDialog(Context context, ChargeRequest request) {
        if (request == null || context == null) {
            return null;
        }
        final DialogInterface.OnClickListener listener;
        if (request.listener == null) {
            listener = ChargeRequest.defaultListener;
        } else {
            listener = request.listener;
        }
        String title = context.getString(R.string.dialog_title);
        Dialog dialog;
        // Two buttons only when both texts are non-empty; otherwise one button with positiveText,
        // and any negativeText is dropped.
        if (!TextUtils.isEmpty(request.positiveText) && !TextUtils.isEmpty(request.negativeText)) {
            dialog = showAlertDialogTwo(context, title, request.message, request.positiveText, request.negativeText, listener);
        } else {
            dialog = showAlertDialog(context, title, request.message, request.positiveText, listener);
        }
        return dialog;
    }


    /**
     * Opens the download dialog for music, filtered by predicate. It returns null for null music.
     * When fewer than two resources are listed, or the quality info is missing or has status 0, it
     * fetches first, shows the dialog from the success callback and returns null, so callers get
     * no dialog in that case.
     */
    public static Dialog showMusicPickDialog(Context context, final Music music, final ItemPredicate<QualityItem> predicate) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-9");
        if (music == null) {
            return null;
        }
        // For example, a track listing one resource, or none, takes the fetch path even when its
        // quality info is complete; a failed fetch only logs.
        if (music.getResourceList() == null || music.getResourceList().size() <= 1 || music.getQualityInfo() == null || music.getQualityInfo().status == 0) {
            // 音质信息不完整时先拉取，成功后再弹出下载弹窗
            MusicQualityTask.query(music, new MusicQualityTask.QualityCallback() {
                @Override
                public void onFailure() {
                    KwLog.logDebug("zhangsanDown", "onFailed");
                }

                @Override
                public void onSuccess() {
                    DownloadDialog downloadDialog = new DownloadDialog(context);
                    downloadDialog.setDownloadCallback(music, predicate);
                    downloadDialog.show();
                }
            });
            return null;
        }

        DownloadDialog downloadDialog = new DownloadDialog(context);
        downloadDialog.setDownloadCallback(music, predicate);
        downloadDialog.show();
        return downloadDialog;
    }

    /**
     * Shows a DownloadQualityDialog and returns it.
     */
    public static Dialog showBlankDialog(Context context) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-21");
        BaseDialog blankDialog = new DownloadQualityDialog(context);
        blankDialog.show();
        return blankDialog;
    }

    /**
     * Opens BigMessageDialog for url only when WebViewChecker reports WebView support; otherwise
     * it shows a load-failure toast.
     */
    public static void showWebPageDialog(Context context, String title, String url) {
        KwLog.logDebug("DialogUtils", "showSimpleWhiteDialog-28");
        if (WebViewChecker.isSupportWebView()) {
            new BigMessageDialog(context, title, url).show();
        } else {
            ToastUtil.showToast("页面加载失败，请稍后重试");
        }
    }

    /**
     * Mine's download-quality entry (type 6): the download quality dialog.
     */
    public static Dialog showUserDialog(Context context) {
        return showBlankDialog(context);
    }
}
