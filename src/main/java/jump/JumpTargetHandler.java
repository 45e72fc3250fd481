package jump;

import androidx.fragment.app.Fragment;

import cn.zenrevik.kwmusiccar.ui.MainFragment;
import event.EventBus;
import navigation.FragmentNavigator;

/**
 * The app links that open a main tab: targets 1001 to 1005 are the tabs in their order on the main
 * page (mine, home, radio, selection, music library). The pages above the main page are closed
 * first.
 */
public final class JumpTargetHandler {

    private JumpTargetHandler() {
    }

    public static void handleTarget(int target) {
        final int tab = target - 1001;
        if (selectTab(tab)) {
            return;
        }
        FragmentNavigator.popToRoot();
        EventBus.getInstance().post(new EventBus.TaskCallback() {
            @Override
            public void call() {
                selectTab(tab);
            }
        });
    }

    private static boolean selectTab(int tab) {
        Fragment top = FragmentNavigator.getTopFragment();
        if (top instanceof MainFragment) {
            ((MainFragment) top).selectTab(tab, true);
            return true;
        }
        return false;
    }
}
