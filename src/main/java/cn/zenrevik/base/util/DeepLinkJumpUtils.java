/*
 * Navigates to a fragment through a deep-link Uri built from a JumpRequest. When the request needs
 * login and the login is not valid, it shows the login dialog instead of navigating. Otherwise it
 * can first pop a top fragment of the same class, then appends the URL-encoded query to the path
 * and hands the result to FragmentNavigator.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import navigation.FragmentNavigator;

import java.net.URLEncoder;

public class DeepLinkJumpUtils {

    /**
     * 统一Fragment跳转，跳转前校验登陆
     */
    public static boolean jumpToFragment(@NonNull JumpRequest request) {
        // When login is required and not valid, no navigation happens. The dialog appears only if
        // a MainActivity is active, and false is returned either way.
        if(request.needLogin && !UserInfoHelper.isLoginValid()) {
            MainActivity activity = MainActivity.getActiveInstance();
            if(activity != null) {
                DialogUtils.showLoginDialog(activity);
            }
            KwLog.logError("DeepLinkJumpUtils", "jumpFragment " + request.fragmentClass.getSimpleName() + " error, need login");
            return false;
        } else {
            Fragment curNavFragment = FragmentNavigator.getTopFragment();
            // replaceExisting defaults to true, so an identical fragment on top is popped first
            // and the new one replaces it instead of stacking. Pop failures are ignored.
            if(request.replaceExisting && request.fragmentClass.isInstance(curNavFragment)) {
                try {
                    //先退掉栈顶的相同fragment
                    FragmentNavigator.popBackStack();
                } catch (Exception e) {

                }
            }
            String my_uri = request.path;
            if(request.query != null) {
                try {
                    // The query becomes one encoded path segment. Path "p/q" with query "a b"
                    // becomes "p/q/a+b". If encoding fails, the bare path is used.
                    my_uri += "/" + URLEncoder.encode(request.query, "utf-8");
                } catch (Exception e) {
                    KwLog.logErrorWithThrowable("DeepLinkJumpUtils", "encode error : " + request.query, e);
                }
            }
            KwLog.logInfo("DeepLinkJumpUtils", "jumpFragmentByDeeplink my_uri:" + my_uri);
            FragmentNavigator.navigate(Uri.parse(my_uri));
            return true;
        }
    }



    /**
     * fragmentClass drives both the same-class check and the log text. setNeedLogin returns this
     * so it can be chained after the constructor.
     */
    static class JumpRequest {

        Class<? extends Fragment> fragmentClass;
        boolean replaceExisting = true;
        boolean needLogin;
        String path;
        String query;

        public JumpRequest(Class<? extends Fragment> fragment, String path, String query){
            this.path = path;
            this.fragmentClass = fragment;
            this.query = query;
        }

        public JumpRequest setNeedLogin(boolean needLogin) {
            this.needLogin = needLogin;
            return this;
        }
    }

}
