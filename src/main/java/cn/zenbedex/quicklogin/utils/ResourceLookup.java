/*
 * Looks up resources of the app's own package by name and returns drawables, inflated layouts or
 * identifiers. getInstance builds one shared instance from the application context of the first
 * context passed. Each lookup resolves the name with Resources.getIdentifier, where 0 means not
 * found, and then returns null or 0.
 */
package cn.zenbedex.quicklogin.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

public class ResourceLookup {
    private static volatile ResourceLookup instance = null;
    private static final String ID_TYPE = "id";
    private static final String DRAWABLE_TYPE = "drawable";
    private static final String LAYOUT_TYPE = "layout";
    private final Resources resources;
    private final LayoutInflater inflater;
    private Context appContext = null;
    /**
     * Always 0; nothing in this class reads it.
     */
    private final int reserved;

    private ResourceLookup(Context context) {
        this.reserved = 0;
        // A null context leaves appContext null, so the next line throws and getInstance ends up
        // with no instance.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        this.resources = appContext.getResources();
        this.inflater = LayoutInflater.from(this.appContext);
    }

    public static ResourceLookup getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new ResourceLookup(context);
            }catch (Exception e){
                e.printStackTrace();
                Logger.warn("ExceptionSdkTask", "LCMResource  Exception_e=", e);
            }

        }
        return instance;
    }

    public Drawable getDrawable(String drawableResourceName) {
        if (this.resources != null) {
            int resourceId = this.resources.getIdentifier(drawableResourceName, DRAWABLE_TYPE, this.appContext.getPackageName());
            if (resourceId != 0) {
                return this.resources.getDrawable(resourceId);
            }
        }

        return null;
    }

    public View inflateLayout(String layoutResourceName) {
        if (this.resources != null) {
            int resourceId = this.resources.getIdentifier(layoutResourceName, LAYOUT_TYPE, this.appContext.getPackageName());
            if (this.inflater != null && resourceId != 0) {
                // Inflated with no parent, so the root view's layout parameters from the XML are
                // not applied.
                return this.inflater.inflate(resourceId, null);
            }
        }

        return null;
    }

    public int getLayoutId(String layoutResourceName) {
        return this.resources != null ? this.resources.getIdentifier(layoutResourceName, LAYOUT_TYPE, this.appContext.getPackageName()) : 0;
    }

    public int getId(String idResourceName) {
        return this.resources != null ? this.resources.getIdentifier(idResourceName, ID_TYPE, this.appContext.getPackageName()) : 0;
    }

    public int getAnimId(String animResourceName) {
        try {
            // Same lookup for the "anim" type, with any exception caught and turned into 0.
            return this.resources != null ? this.resources.getIdentifier(animResourceName, "anim", this.appContext.getPackageName()) : 0;
        }catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

}
