/*
 * Holds the view in a weak reference so the presenter does not keep it alive. getView returns null
 * once the view is detached or collected, so subclasses check it before each callback.
 */
package app.presenter;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.callback3.MvpView;

public class BasePresenter<I extends MvpView>  {

    protected Reference<I> viewRef;

    public void attachView(I mvpView) {
        viewRef = new WeakReference<>(mvpView);
    }

    public void onDestroy() {
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public I getView() {
        return viewRef != null ? viewRef.get() : null;
    }
}
