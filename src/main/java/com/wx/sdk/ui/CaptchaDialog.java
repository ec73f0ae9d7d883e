/*
 * Shows a generated captcha image, checks the code the user types, and reports the outcome to a
 * PCaptchaResultListener. Codes are created and checked through the CaptchaUtils singleton.
 * initViews binds the views and draws the first image, and initData then attaches this dialog as
 * the click handler. The back control dismisses and reports (false, ""). A correct code dismisses
 * and reports (true, ""). A wrong code draws a new image and clears the input.
 */
package com.wx.sdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PCaptchaResultListener;
import com.wx.sdk.utils.CaptchaUtils;

public class CaptchaDialog extends BaseDialogPresenter implements View.OnClickListener {
    private View titleBack,confirmButton;
    private ImageView captchaImage;
    private EditText resultInput;
    /**
     * Set through setResultListener and may stay null; every call site checks it before reporting
     * a result.
     */
    private PCaptchaResultListener resultListener;

    @Override
    protected BasePresenter createPresenter() {
        // There is no presenter or view contract, because all captcha logic runs locally through
        // CaptchaUtils.
        return null;
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    @Override
    protected void initViews() {
        hideTitleLayout();
        titleBack = rootView.findViewByName("p_title_back");
        captchaImage = rootView.findViewByName("p_iv_captcha");
        // The first image is drawn as soon as the view is bound, so a code exists before confirm
        // can be pressed.
        captchaImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        resultInput = rootView.findViewByName("p_et_result");
        confirmButton = rootView.findViewByName("p_bt_ok");
    }

    @Override
    protected String getLayoutName() {
        return "p_tip_dialog";
    }

    @Override
    protected void initData() {
        // Dereferences the fields assigned in initViews, so initViews must already have run.
        titleBack.setOnClickListener(this);
        resultInput.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        captchaImage.setOnClickListener(this);
    }

    @Override
    protected String getDialogName() {
        return "p_ui_captcha";
    }

    @Override
    protected void onTitleClick() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are compared in this order, so the first matching branch handles the click.
        if (id == titleBack.getId()) {
            dismissDialog();
            if (resultListener != null){
                resultListener.onResultCallback(false, "");
            }
        } else if (id == confirmButton.getId()) {
            String inputString = resultInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputString)) {
                Toast.makeText(rootView.getContext(), "请输入验证码",
                        Toast.LENGTH_SHORT).show();
            } else {
                if (!CaptchaUtils.getInstance().checkCode(inputString)) {
                    Toast.makeText(rootView.getContext(), "验证码错误",
                            Toast.LENGTH_SHORT).show();
                    // A failed check replaces the image and empties the input, so the user answers
                    // the new image.
                    captchaImage.setImageBitmap(CaptchaUtils.getInstance()
                            .createBitmap());
                    resultInput.setText("");
                } else {
                    if (resultListener != null){
                        dismissDialog();
                        resultListener.onResultCallback(true, "");
                    }
                }
            }
        } else if (id == captchaImage.getId()) {
            // Tapping the image gives the user a new code without checking anything.
            captchaImage.setImageBitmap(CaptchaUtils.getInstance().createBitmap());
        }
    }

    public void setResultListener(PCaptchaResultListener l){
        resultListener = l;
    }
}
