package com.wx.sdk.callback;

import android.app.Activity;
import android.widget.Toast;

import com.wx.sdk.common.SdkManager;
import com.wx.sdk.model.HttpStatus;
import com.wx.sdk.utils.PAlertManager;
import okhttp3.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Result of one request. HttpClient parses the response's data into {@link #mType}, the type
 * argument the subclass gives, and calls back on the main thread.
 */
public abstract class PCallBack<T> {

    /**
     * Reads T from the subclass's declared supertype, so a callback must be a subclass naming a
     * concrete type, e.g. new PCallBack<Message>(){}; a raw subclass gets Object.
     */
    public Type mType;

    private PAlertManager loading;

    public PCallBack() {
        Type superType = getClass().getGenericSuperclass();
        mType = superType instanceof ParameterizedType ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
    }

    public void onRequestBefore() {
        Activity activity = SdkManager.getActivity();
        // No loading view without a live activity, so onComplete must cope with loading being
        // null.
        if (activity != null && !activity.isFinishing()) {
            loading = new PAlertManager();
            loading.showLoadingView(activity, "加载中...");
        }
    }

    public void onComplete() {
        if (loading != null) {
            loading.dissmissLoadingView();
            // Cleared so that a second onComplete does nothing.
            loading = null;
        }
    }

    public abstract void onSuccess(T data);

    /** The server answered with result 1: shows its message. */
    public void onFailure(HttpStatus status) {
        // The status, its data and the activity may each be missing; a toast needs a live
        // activity.
        if (status != null && status.getData() != null && SdkManager.getActivity() != null) {
            Toast.makeText(SdkManager.getActivity(), status.getData().getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onError(Request request, Exception e) {
        if (SdkManager.getActivity() != null) {
            Toast.makeText(SdkManager.getActivity(), "当前网络异常,请检查网络设置", Toast.LENGTH_SHORT).show();
        }
    }
}
