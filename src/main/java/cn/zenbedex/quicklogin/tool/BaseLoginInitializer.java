/*
 * Base type for a step that sets up login with a Context, supplied by subclasses.
 */
package cn.zenbedex.quicklogin.tool;

import android.content.Context;

public abstract class BaseLoginInitializer {

    public abstract void initialize(Context context);
}
