package cn.zenrevik.kwmusiccar.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.zenrevik.base.util.ScreenUtils;

/**
 * Base of the app's activities. The screen follows the device orientation while screen switching
 * is on; otherwise it stays in the orientation the app runs in.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyScreenOrientation();
    }

    public void applyScreenOrientation() {
        if (ScreenUtils.isScreenSwitchEnabled()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ScreenUtils.isPortraitMode()
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
