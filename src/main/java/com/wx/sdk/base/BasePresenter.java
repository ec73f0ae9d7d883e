package com.wx.sdk.base;

/**
 * Presenter holding the view it drives; getView() is null once detached.
 */
public class BasePresenter<V extends BaseView> {

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Null before attachView and after detachView, so callers must check it.
     */
    public V getView() {
        return view;
    }
}
