package cn.zenrevik.kwmusiccar.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.kwmusixxxxx.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogUtilsTest {

    /** A two-button alert shows its texts, reports which button was pressed, and closes on it. */
    @Test
    public void alertReportsTheButtonPressed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> pressed = new ArrayList<>();
        Dialog dialog = DialogUtils.showAlertDialogTwo(activity, "", "删除这首歌？", "删除", "取消",
                (d, which) -> {
                    pressed.add(which);
                    DialogUtils.dismissSafely(d);
                });

        TextView message = dialog.findViewById(R.id.tv_dialog_message);
        TextView positive = dialog.findViewById(R.id.btn_positive);
        TextView negative = dialog.findViewById(R.id.btn_nagetive);
        assertEquals("删除这首歌？", message.getText().toString());
        assertEquals("取消", negative.getText().toString());

        positive.performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) pressed.get(0));
        assertFalse(dialog.isShowing());
    }
}
