/*
 * Loads the classification list from the ChangTing API and forwards it to a ClassifyListCallback
 * view, treating any error code other than 200 as failure. Empty data is reported as error 3 with
 * a log entry, and results that arrive without a view are dropped.
 */
package app.presenter;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.bean.ClassifyBean;

import api.changting.ApiError;
import api.changting.ChangTingApi;
import api.changting.ResponseCallback;

import app.callback3.ClassifyListCallback;

import java.util.List;

public class ClassifyPresenter extends RequestPresenter<ClassifyListCallback> {
	private static final String tag = "w0";

	public void loadClassify() {
		super.showEmpty();
		ChangTingApi.getClassifyList(new ResponseCallback<List<ClassifyBean>>() {
			@Override
			public void onResult(ApiError error, List<ClassifyBean> result) {
				if (error.code == 200) {
					showClassify(result);
				} else {
					showError(error.code, error.message);
				}
			}
		});
	}

	/**
	 * Logs the code and message, then passes only the code to the view.
	 */
	protected void showError(int code, String msg) {
		KwLog.logError(tag, "error:" + code + ",msg:" + msg);

		if (getView() != null) {
			getView().onError(code);
		}
	}

	/**
	 * The emptiness check runs only when a view is attached, so an empty list with no view is
	 * neither logged nor reported.
	 */
	protected void showClassify(List<cn.zenrevik.bean.ClassifyBean> result) {
		if (getView() != null) {
			if (!result.isEmpty()) {
				getView().onPageLoaded(new KwList<>(result));
			} else {
				showError(3, "数据为空");
			}
		}
	}
}
