/*
 * Builds a one-button dialog that reports the VIP rights an account received from a bind. The
 * constructor does all the work. It sizes the view to a fixed width and takes the dark or light
 * background and text colour from the skin as it stands at that moment. It fills the title, a
 * message made of the tips followed by one line per right, and an optional contact line. It then
 * adds a single acknowledge button that closes the dialog.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.zenrevik.base.bean.VipBindInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

/**
 * Shows the VIP rights that a bind gave the account: title, tips, each right with its end date,
 * and the contact line; one button closes it.
 */
public class ChargeResultWithMusics extends BaseDialog {

    public ChargeResultWithMusics(Activity activity, VipBindInfo info) {
        super(activity, R.style.KwDialog);
        View view = View.inflate(activity, R.layout.dialog_simple, null);
        setContentView(view, new ViewGroup.LayoutParams(
                activity.getResources().getDimensionPixelSize(R.dimen.simple_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean deep = SkinManager.getInstance().isDeepMode();
        view.setBackgroundResource(deep ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog);
        int textColor = activity.getResources().getColor(deep ? R.color.deep_text : R.color.shallow_text);
        TextView title = view.findViewById(R.id.tv_dialog_intro);
        TextView message = view.findViewById(R.id.tv_dialog_message);
        TextView contact = view.findViewById(R.id.tv_dialog_sub_message);
        title.setText(info.getTitle());
        // Null tips start the message empty, so the rights lines follow a leading newline.
        StringBuilder text = new StringBuilder(info.getTips() == null ? "" : info.getTips());
        if (info.getVipInfos() != null) {
            // Each right becomes a line of its type, then "至", then its end date as yyyy-MM-dd,
            // with endTime read as epoch milliseconds in the device's time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (VipUserInfo vip : info.getVipInfos()) {
                text.append('\n').append(vip.vipType).append(" 至 ").append(format.format(new Date(vip.endTime)));
            }
        }
        message.setText(text);
        // The contact line is made visible and filled only when there is contact text; otherwise
        // it keeps the layout's own visibility.
        if (!TextUtils.isEmpty(info.getContact())) {
            contact.setVisibility(View.VISIBLE);
            contact.setText(info.getContact());
        }
        title.setTextColor(textColor);
        message.setTextColor(textColor);
        contact.setTextColor(textColor);
        ViewGroup buttons = view.findViewById(R.id.layout_dialog_buttons);
        // Inflated against the button container but not attached, so it takes the container's
        // layout params before addView adds it.
        View buttonsView = LayoutInflater.from(activity).inflate(R.layout.layout_one_buttons_white, buttons, false);
        TextView ok = buttonsView.findViewById(R.id.btn_positive);
        ok.setText(R.string.i_know);
        ok.setOnClickListener(v -> dismiss());
        buttons.addView(buttonsView);
    }
}
