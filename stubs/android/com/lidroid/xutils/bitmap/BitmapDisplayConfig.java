// Stands in for xUtils 2 (com.lidroid.xutils), which no Maven repository serves: how a loaded
// image is shown (nothing to set: images are shown as loaded).
package com.lidroid.xutils.bitmap;

/**
 * xUtils's class carries loading and failure drawables, a maximum size and an animation; none
 * exist here.
 */
public class BitmapDisplayConfig {
}
