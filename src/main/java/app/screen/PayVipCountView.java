package app.screen;

import android.view.View;
import android.widget.TextView;

import cn.zenrevik.kwmusixxxxx.R;
import skin.SkinManager;

/**
 * The count bar of a song page (R.id.tv_pay_vip_count, when the page has one): how many songs the
 * page's list (a search keyword or an album) holds, and which one plays.
 */
public class PayVipCountView {
    private final TextView countView;
    private final String tag;
    private int count;
    private int playIndex = -1;

    public PayVipCountView(View root, String tag) {
        this.countView = root == null ? null : root.findViewById(R.id.tv_pay_vip_count);
        this.tag = tag;
    }

    /** Shows the number of songs. */
    public void refresh(int count) {
        this.count = count;
        show();
    }

    public void updatePlayIndex(int index) {
        playIndex = index;
        show();
    }

    /** Shows the bar with what it knows so far. */
    public void showDefault() {
        show();
    }

    public void hide() {
        if (countView != null) {
            countView.setVisibility(View.GONE);
        }
    }

    public void setDeepMode(boolean deep) {
        if (countView != null) {
            countView.setTextColor(SkinManager.getInstance().getSkinColor(
                    deep ? R.color.deep_text_c3 : R.color.shallow_text_c3));
        }
    }

    private void show() {
        if (countView == null) {
            return;
        }
        String text = tag + " · " + count;
        if (playIndex >= 0) {
            text += " · " + (playIndex + 1);
        }
        countView.setText(text);
        countView.setVisibility(View.VISIBLE);
    }
}
