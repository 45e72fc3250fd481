/*
 * Shows a modal dialog with a caller-supplied title and message, a cancel button and a confirm
 * button; confirm closes the dialog and then runs an optional re-login callback. Construction
 * inflates the layout, binds the text and click handlers, and applies a deep or light skin. show()
 * registers a listener for the LOGIN event so the skin is re-applied while the dialog is up, and
 * the dismiss listener unregisters it. A companion flag records whether a dialog of this type is
 * currently shown, and showDialog builds the dialog, attaches the callback and shows it, in that
 * order.
 */
package cn.zenrevik.kwmusiccar.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.zenrevik.base.util.ViewUtils2
import cn.zenrevik.kwmusixxxxx.R
import skin.SkinManager
import event.EventBus
import events.EventKeys
import listener.LoginListener

class KickLoginTipDialog(context: Context, private val title: String, private val msg: String) :
    BaseDialog(context, R.style.KwDialog) {
    private var descView: TextView? = null
    private var titleView: TextView? = null
    private var negativeButton: TextView? = null
    private var positiveButton: TextView? = null
    private lateinit var containerView: View
    
    /**
     * Keeps register and unregister paired, so showing the same instance twice does not add the
     * listener twice.
     */
    private var listenerRegistered = false
    /**
     * Stays null unless showDialog sets it, in which case confirm only dismisses.
     */
    private var reLoginListener: (() -> Unit)? = null

    // Re-applies the theme whenever the registered event fires
    private val loginListener: LoginListener = object : LoginListener {
        override fun onLoginStateChanged(value: Boolean) {
            applyTheme()
        }

        override fun onLogout() {}
    }

    init {
        // Android runs this on every dismissal, so the LOGIN listener is removed however the
        // dialog closes.
        setOnDismissListener {
            sShowing = false
            if (listenerRegistered) {
                listenerRegistered = false
                EventBus.getInstance().unregister(EventKeys.LOGIN, loginListener)
            }
        }
        initViews()
    }


    private fun initViews() {
        val dialogWidth =
            context.resources.getDimensionPixelSize(R.dimen.simple_dialog_width)
        val view = View.inflate(context, R.layout.dialog_kicklogin_tip, null)
        val layoutParams = ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        containerView = view

        titleView = view.findViewById(R.id.tv_title)
        // Lookups are nullable, so if an id is absent its text, click handler and theming are
        // simply skipped.
        descView =  view.findViewById<View?>(R.id.tv_desc) as TextView?
        negativeButton = view.findViewById<View?>(R.id.btn_negative) as TextView?
        positiveButton = view.findViewById<View?>(R.id.btn_positive) as TextView?
        descView?.text = msg
        titleView?.text = title
        negativeButton?.setOnClickListener {
            onCancelClick(it)
        }
        positiveButton?.setOnClickListener {
            onConfirmClick(it)
        }
        // Width comes from a fixed dimension resource and height wraps the content.
        setContentView(view, layoutParams)
        // Themes the views once at creation, before the first show; later changes arrive through
        // the LOGIN listener.
        applyTheme()
    }

    private fun onCancelClick(view: View) {
        dismiss()

    }

    private fun onConfirmClick(view: View) {
        // Dismisses before invoking the callback, so the callback runs with this dialog already
        // closing.
        dismiss()
        reLoginListener?.invoke()
    }


    /**
     * Both branches style the same four views: description and cancel text colour, title colour,
     * cancel background and container background.
     */
    private fun applyTheme() {
        if (SkinManager.getInstance().isDeepMode) {
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.deep_text_c2), descView, negativeButton)
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.white), titleView)
            ViewUtils2.setBackground(R.drawable.bg_simple_black_button_left, negativeButton)
            ViewUtils2.setBackground(R.drawable.shap_black_dialog, containerView)
        }else{
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.shallow_text_c2), descView, negativeButton)
            ViewUtils2.setTextColor(SkinManager.getInstance().getSkinColor(R.color.text_title_color), titleView)
            ViewUtils2.setBackground(R.drawable.bg_simple_white_button_left, negativeButton)
            ViewUtils2.setBackground(R.drawable.shap_white_dialog, containerView)
        }

    }

    override fun dismiss() {
        super.dismiss()
        sShowing = false
    }

    override fun show() {
        super.show()
        sShowing = true
        if (!listenerRegistered) {
            listenerRegistered = true
            EventBus.getInstance().register(EventKeys.LOGIN, loginListener)
        }
    }


    companion object {
        /**
         * One flag shared by every instance, so it reflects the most recent show or dismiss of any
         * of them.
         */
        private var sShowing = false

        fun isShowing(): Boolean {
            return sShowing
        }

        fun showDialog(
            context: Context,
            title: String,
            msg: String,
            reLoginListener: () -> Unit
        ) {
            // The callback is assigned before show(), so confirm cannot be pressed while it is
            // still unset.
            val kickLoginTipDialog = KickLoginTipDialog(context, title, msg)
            kickLoginTipDialog.reLoginListener = reLoginListener
            kickLoginTipDialog.show()
        }
    }


}
