/*
 * A mutable holder that pairs a view with its enabled flag, position offsets, width and listener.
 */
package cn.zenbedex.quicklogin.view;

import android.view.View;

import cn.zenbedex.quicklogin.listener.ZenbeDexCustomInterface;

public class ViewLayoutConfig {
    public View view;
    public boolean enabled;
    public int offsetX;
    public int offsetY;
    public int offsetRightX;
    public int width;
    public ZenbeDexCustomInterface listener;
}
