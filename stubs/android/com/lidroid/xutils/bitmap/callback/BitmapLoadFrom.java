// Stands in for xUtils 2 (com.lidroid.xutils), which no Maven repository serves: where a loaded
// image came from.
package com.lidroid.xutils.bitmap.callback;

/**
 * xUtils also has DISK_CACHE, which cannot arise here because nothing is cached on disk.
 */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
