/*
 * An MvpView that adds onError, given a request type int, and onFinish for every callback
 * extending it.
 */
package app.callback3;

public interface BaseCallback extends MvpView {
    void onError(int requestType);

    void onFinish();
}
