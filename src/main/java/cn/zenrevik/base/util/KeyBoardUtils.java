/*
 * Hides the soft keyboard for an activity window or for a single view, and estimates whether the
 * keyboard is shown by comparing the visible display frame with the decor view height.
 */
package cn.zenrevik.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.kwmusiccar.ui.MainActivity;

public class KeyBoardUtils {

	/**
	 * MainActivity.getActiveInstance may be null, and hideKeyboard handles that by logging and
	 * returning.
	 */
	public static void hideKeyboardInMain() {
		MainActivity mainActivity = MainActivity.getActiveInstance();
		hideKeyboard(mainActivity);
	}

	public static void hideKeyboard(Activity context) {
		if (context == null) {
			KwLog.logInfo("KeyBoardUtils", "[hideKeyboard] - context is null");
			return;
		}
		// peekDecorView returns null when no decor exists yet instead of creating one. In that
		// case nothing is hidden.
		View windowView = context.getWindow().peekDecorView();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		KwLog.logInfo("KeyBoardUtils", "[hideKeyboard] - context:" + context + " view:" + windowView + " imm:" + imm);
		if (windowView != null && imm != null) {
			imm.hideSoftInputFromWindow(windowView.getWindowToken(), 0);
		}
	}

	public static void hideKeyboardFromView(View windowView) {
		if (windowView == null) {
			KwLog.logInfo("KeyBoardUtils", "[hideKeyboard] - windowView is null");
			return;
		}
		KwLog.logInfo("KeyBoardUtils", "[hideKeyboard] - windowView：" + windowView);
		InputMethodManager imm = (InputMethodManager) windowView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly. The activity
			// variant passes 0.
			imm.hideSoftInputFromWindow(windowView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static boolean isKeyboardShown(Activity context) {
		if (context == null) {
			return false;
		}
		// With a decor height of 1920, the threshold is 1920*2/3 = 1280, so a visible bottom of
		// 1000 counts as shown. Multiplying before dividing keeps integer precision.
		int screenHeight = context.getWindow().getDecorView().getHeight();
		Rect rect = new Rect();
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		// 可见区域底部低于屏幕高度的2/3时视为键盘弹出
		return screenHeight * 2 / 3 > rect.bottom;
	}

}
