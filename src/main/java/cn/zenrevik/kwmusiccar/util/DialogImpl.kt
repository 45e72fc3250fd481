/*
 * Wraps a message dialog with an extra checkbox row and reports the user's answer through
 * ResultCallback. The dialog is built in a property initializer, and the init block then inflates
 * the checkbox layout into dlg_root and wires the skin styling and the dismiss listener. A button
 * press calls onChoice and then dismisses, which fires onDismissed with the same two flags. A
 * touch outside fires only onDismissed. The state lives in confirmed and checkBoxChecked, which
 * reset restores.
 */
package cn.zenrevik.kwmusiccar.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusixxxxx.R
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils
import cn.zenrevik.kwmusiccar.ui.dialog.ThemeAwareDialog
import prefs.PreferenceHelper
import skin.SkinManager

@SuppressLint("un_safe_cast_issue")
internal class DialogImpl(private val activity: Activity) {
    private var listener: ResultCallback? = null //dialog回调
    private var confirmed = false // 标记在dialog消失时是确定/取消
    /**
     * Starts from the saved key_weak_net_downgrade_play_quality_auto preference, with true passed
     * as the fallback; toggling changes only this field and the image, and nothing is written back
     * here.
     */
    private var checkBoxChecked =
        PreferenceHelper.getBoolean(
            "",
            "key_weak_net_downgrade_play_quality_auto",
            true
        ) //checkbox选中状态，初始化成用户设置状态
    /**
     * Declared after listener, confirmed and checkBoxChecked so the click lambda finds them set,
     * and before init, which relies on dialog already existing.
     */
    private val dialog: Dialog = DialogUtils.showMessageDialog(
        activity,
        "",
        "播放卡顿，试试系统推荐音质",
        "立即切换",
        "取消"
    ) { dialog, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                confirmed = true
                listener?.onChoice(confirmed, checkBoxChecked)
                dialog?.dismiss()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                confirmed = false
                listener?.onChoice(confirmed, checkBoxChecked)
                dialog?.dismiss()
            }
        }
    }
    private fun toggleCheckBox(view: ImageView) {
        checkBoxChecked = !checkBoxChecked
        view.isSelected = checkBoxChecked
    }
    private fun onDialogDismiss(dialog:DialogInterface?) {
        listener?.onDismissed(confirmed, checkBoxChecked)
    }


    init {
        val dialogView: View = View.inflate(activity, R.layout.layout_dialog_check_box, null)
        val img = dialogView.findViewById<ImageView>(R.id.dialog_check_box_image)
        val desc = dialogView.findViewById<TextView>(R.id.dialog_check_box_text)
        desc?.text = "网络信号弱时，自动切换至系统推荐音质"
        img?.isSelected = checkBoxChecked
        // The whole inflated row is clickable, not just the image, and each click flips the flag
        // and the image's selected state together.
        dialogView.setOnClickListener {
            toggleCheckBox(img!!)
        }
        dialog.findViewById<LinearLayout>(R.id.dlg_root)?.apply {
            visibility = View.VISIBLE
            addView(dialogView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        // Picks the deep or shallow drawable and text color from the current skin; it runs once
        // right away and again on every theme change.
        val skinBlock = {
            if (SkinManager.getInstance().isDeepMode) {
                ViewUtils2.setImageResource(R.drawable.select_batch_operation_deep_selector, img)
                ViewUtils2.setTextColor(activity.resources.getColor(R.color.deep_text), desc)
            } else {
                ViewUtils2.setImageResource(R.drawable.select_batch_operation_selector, img)
                ViewUtils2.setTextColor(activity.resources.getColor(R.color.shallow_text), desc)
            }
        }
        (dialog as? ThemeAwareDialog)?.let { themeAwareDialog ->
            val old = themeAwareDialog.listener
            // Chains onto any listener already set on the dialog, so that listener still runs
            // before the checkbox row is restyled.
            themeAwareDialog.setListener { isShallowSkin ->
                old?.onThemeChanged(isShallowSkin)
                skinBlock()
            }

        }
        skinBlock()
        dialog.setOnDismissListener {
            onDialogDismiss(it)
        }
        dialog.setCanceledOnTouchOutside(true)
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun isShowing(): Boolean {
        return dialog.isShowing
    }

    /**
     * Puts confirmed back to false and rereads the preference, so a dialog shown again does not
     * carry the previous answer into its callbacks.
     */
    fun reset() {
        this.confirmed = false
        this.checkBoxChecked = PreferenceHelper.getBoolean(
            "",
            "key_weak_net_downgrade_play_quality_auto",
            true
        )
        dialog.findViewById<ImageView>(R.id.dialog_check_box_image)?.isSelected = checkBoxChecked
    }

    fun setListener(listener: ResultCallback?) {
        this.listener = listener
    }

    fun show() {
        // Skips showing when the activity is finishing, so no window is opened on a closing
        // activity.
        if (!activity.isFinishing) {
            dialog.show()
        }
    }

    internal interface ResultCallback {
        fun onChoice(confirmed: Boolean, checked: Boolean)
        fun onDismissed(confirmed: Boolean, checked: Boolean)
    }
}
