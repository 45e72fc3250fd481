package app.callback3;

/**
 * The view side of a presenter (BasePresenter holds it weakly); each callback interface adds what
 * its presenter tells it.
 */
public interface MvpView {
}
