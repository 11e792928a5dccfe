package base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the presenters: holds the view it reports to and the subscriptions it started, which
 * onDestroy disposes.
 */
public class BasePresenter<V extends BaseCallback> {
    protected V view;
    protected CompositeDisposable disposables = new CompositeDisposable();

    public BasePresenter(V view) {
        this.view = view;
    }

    /**
     * Called by the screen when it is destroyed. Pending results are dropped.
     */
    public void onDestroy() {
        disposables.dispose();
    }
}
