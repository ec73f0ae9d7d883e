/*
 * A mutable holder that pairs a view with its visibility, enabled flag and listener.
 */
package cn.zenbedex.quicklogin.view;

import android.view.View;

import cn.zenbedex.quicklogin.listener.ZenbeDexCustomInterface;

public class ViewOptions {
    public View view;
    public boolean visible;
    public boolean enabled;
    public ZenbeDexCustomInterface listener;
}
