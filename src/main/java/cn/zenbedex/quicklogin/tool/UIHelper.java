package cn.zenbedex.quicklogin.tool;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.zenbedex.quicklogin.utils.DisplayUtil;

public class UIHelper {

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /** The status bar takes the navigation bar colour of the config. */
    public static void applyStatusBar(Window window, ZenbeDexUIConfig config) {
        // Below Lollipop the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Uses getPrivacyNavColor, which the config always returns as white.
            window.setStatusBarColor(config.getPrivacyNavColor());
        }
    }

    /**
     * Sizes (dp) and places the return button in the navigation bar: at offRightX from the right
     * edge when offRightX >= 0, else at offX from the left; offY from the top, or centred when 0.
     */
    public static void layoutReturnButton(Context context, RelativeLayout backRoot, int offX, int offY, int offRightX, int width, int height, ImageView back) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(context, width), DisplayUtil.dip2px(context, height));
        // A value of 0 places the button flush right. The default -1 falls back to the left
        // offset.
        if (offRightX >= 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.rightMargin = DisplayUtil.dip2px(context, offRightX);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.leftMargin = DisplayUtil.dip2px(context, offX);
        }
        // 0 means centred, so a top margin of exactly 0 cannot be set.
        if (offY == 0) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.topMargin = DisplayUtil.dip2px(context, offY);
        }
        backRoot.setLayoutParams(params);
        // The image fills its container. The size and margins are set on backRoot.
        back.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
