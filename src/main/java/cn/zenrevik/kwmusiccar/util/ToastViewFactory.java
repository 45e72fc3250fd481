/*
 * Builds a short toast from the toast_tips layout and puts the text into its tv_toast_tips view.
 * The toast sits at the bottom, offset upward by ConfigHolder's top margin plus 50 pixels. It
 * returns null when the toast has no view.
 */
package cn.zenrevik.kwmusiccar.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.kwmusixxxxx.R;

import app.auto.ConfigHolder;

public final class ToastViewFactory {

    @Nullable
    public static Toast buildToast(@NonNull ToastUtils.ToastCreator toastCreator, @Nullable Context context, String str) {
        View inflate = View.inflate(context, R.layout.toast_tips, null);
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(inflate);
        // The offset is in pixels: a top margin of 20 places the toast 70 pixels above the bottom
        // edge.
        toast.setGravity(Gravity.BOTTOM, 0, ConfigHolder.instance.getTopMargin() + 50);
        View view = toast.getView();
        if (view == null) {
            return null;
        }
        ((TextView) view.findViewById(R.id.tv_toast_tips)).setText(str);
        return toast;
    }
}
