package cn.zenbedex.quicklogin.listener;

import android.content.Context;
import android.view.View;

/**
 * 用于实现⾃定义控件的点击回调
 */
public interface ZenbeDexCustomInterface {

    /**
     * 用于实现控件的监听回调
     */
    void onClick(Context context, View view);
}
