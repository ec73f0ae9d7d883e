/*
 * Shows a newly created account's name and password and lets the user save that panel as an image.
 * The confirm button asks for write-storage permission. The PermissionGrant callbacks then either
 * render the p_screenshot_rl layout to a bitmap and save it under the account name, or show a
 * refusal toast; both paths close the dialog. The dialog has no presenter or view contract. Every
 * close, including the close button, notifies the optional PScreenShotUIListener.
 */
package com.wx.sdk.ui;

import android.Manifest;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PScreenShotUIListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;

/**
 * 截图及权限申请
 */
public class ScreenshotDialog extends BaseDialogPresenter implements PPermission.PermissionGrant {
    private TextView accountView;
    private TextView passwordView;
    private Button confirmButton;
    private ImageView closeButton;
    private PScreenShotUIListener listener;
    /**
     * Account name, also used as the saved image's file name.
     */
    private String fileName;
    private String password;

    public ScreenshotDialog(String account, String password, boolean noClose) {
        // 初始化赋值字段
        fileName = account;
        this.password = password;

        // 主动赋值账号密码文本
        if (accountView != null && passwordView != null) {
            // Text is filled in only when both views are already bound; otherwise they keep the
            // layout's own text.
            accountView.setText(account);
            passwordView.setText(password);
        }

        // 是否隐藏关闭按钮
        if (closeButton != null && noClose) {
            // INVISIBLE keeps the close button's space in the layout, so the rest of the panel
            // does not shift. This happens only when noClose is true and the button is bound.
            closeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected String getDialogName() {
        return "p_screenshot_main";
    }

    @Override
    protected void onTitleClick() {

    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected String getLayoutName() {
        // Uses the p_tip_dialog container layout instead of the base default, with
        // p_screenshot_main as the content name.
        return "p_tip_dialog";
    }

    @Override
    protected void initViews() {
        closeButton = (ImageView) dialog.findView("p_screenshot_close");
        accountView = (TextView) dialog.findView("p_screenshot_account");
        passwordView = (TextView) dialog.findView("p_screenshot_password");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        confirmButton = (Button) dialog.findView("p_screenshot_button");
        // Saving waits for the permission result, which arrives in onPermissionGranted or
        // onPermissionRefuse rather than here.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 申请存储权限
                PPermission.getInstance().requestPermission(SdkManager.getActivity(), ScreenshotDialog.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onPermissionGranted() {
        // 将控件转换为Bitmap图片
        if (this.dialog == null) {
            // Without a dialog there is no view to capture, so it only logs and closes.
            Log.i("wx", "thisDialog is null.");
            dismissDialog();
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) (this.dialog.findView("p_screenshot_rl"));
        // The captured bitmap covers only the p_screenshot_rl layout, which holds the account and
        // password text.
        Bitmap bitmap = PTools.createViewBitMap(relativeLayout);
        PTools.saveBitmap(SdkManager.getActivity(), fileName, bitmap);
        // The dialog closes after the save call either way, because saveBitmap returns nothing to
        // check here.
        dismissDialog();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(SdkManager.getActivity(),"权限被拒绝,保存失败");
        dismissDialog();
    }

    @Override
    public void dismissDialog() {
        // The listener is told after the base close on every path that closes this dialog. It is
        // skipped when setListener was never called.
        super.dismissDialog();
        if (null != listener) {
            listener.onDismiss();
        }
    }

    public void setListener(PScreenShotUIListener listener) {
        this.listener = listener;
    }
}
