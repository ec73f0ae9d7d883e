/*
 * Shows a dialog that lists the payment methods for an order and turns the chosen method into a
 * payment URL request. The constructor fills the product name, price and method list from the
 * given PayInfo and PayTypeModel, using views that initViews binds by name, and initData wires the
 * clicks. A method is paid either by tapping a row, which requests the URL at once when no
 * firstChoice is set, or by selecting a row and pressing the pay button, which is shown only when
 * firstChoice is set. PayUrlPresenter answers through PayResultView: onPayResult opens WXPActivity
 * with the URL and order ids, and onPayClose reports failure to the game's pay listener.
 */
package com.wx.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.sdk.activity.WXPActivity;
import com.wx.sdk.base.BaseAdapter;
import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.PayResultView;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.model.PayTypeModel;
import com.wx.sdk.presenter.PayUrlPresenter;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;
import com.wx.sdk.widget.HorizontalListView;

import java.util.List;

/**
 * 选择支付方式界面
 */
public class PayPage extends BaseDialogPresenter implements View.OnClickListener, AdapterView.OnItemClickListener, PayResultView {
    /**
     * Stays null when the model has no pay_detail list; onClick treats that as a payment error and
     * sends nothing.
     */
    private PayTypeAdapter adapter;
    private TextView productNameText, priceText;
    private HorizontalListView payListView;
    private View backView;
    private TextView contactText;
    private View payButton;

    /**
     * Supplies the game's order id, which is reported on failure and passed to WXPActivity as
     * cp_order_id.
     */
    private PayInfo payInfo = null;
    /**
     * Holds the server order id, the method list and an optional firstChoice; firstChoice decides
     * between tap-to-pay and select-then-pay.
     */
    private PayTypeModel payTypeModel;

    @Override
    protected BasePresenter createPresenter() {
        // onClick and onItemClick cast presenter to PayUrlPresenter, so an override of
        // newPresenter must return one.
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        // The page itself receives the presenter's results.
        return getViewContract();
    }

    public PayPage(PayInfo payInfo, PayTypeModel payTypeModel) {
        this.payInfo = payInfo;
        this.payTypeModel = payTypeModel;

        if (payInfo != null) {
            productNameText.setText(payInfo.getProductName());
            // The money value is shown as is after a yuan sign, so money 6 displays as "¥ 6".
            priceText.setText("¥ " + payInfo.getMoney());
        }

        if (payTypeModel != null && payTypeModel.pay_detail != null) {
            adapter = new PayTypeAdapter(SdkManager.getActivity(), payTypeModel.pay_detail);
            payListView.setAdapter(adapter);
        }
        // Without a firstChoice the pay button keeps the layout's own visibility, and rows pay on
        // tap instead.
        if (payTypeModel != null && payButton != null && !TextUtils.isEmpty(payTypeModel.firstChoice)) {
            payButton.setVisibility(View.VISIBLE);
        }

    }

    protected PayUrlPresenter newPresenter() {
        return new PayUrlPresenter();
    }

    protected PayResultView getViewContract() {
        return this;
    }

    @Override
    protected void initViews() {
        // Each view is looked up by resource name in the layout named by getDialogName.
        payButton = dialog.findViewByName("p_bt_pay");
        productNameText = (TextView) dialog.findViewByName("p_pay_name");
        priceText = (TextView) dialog.findViewByName("p_pay_price");
        payListView = (HorizontalListView) dialog.findViewByName("p_pay_list");
        backView = dialog.findViewByName("p_title_back");
        contactText = (TextView) dialog.findViewByName("p_tv_contact");

        // A stored service QQ number shows a contact line; an empty or missing value hides the
        // line.
        String serviceQQ = SPutils.getUtils(SdkManager.getActivity()).getString("BEAN_SERVICE_QQ", "");

        if (!TextUtils.isEmpty(serviceQQ)) {
            contactText.setText("如遇问题可联系QQ:" + serviceQQ);
        } else {
            contactText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        payListView.setOnItemClickListener(this);
        backView.setOnClickListener(this);

        // payButton may be absent from the layout, so it is null-checked here and in the
        // constructor.
        if (payButton != null) {
            payButton.setOnClickListener(this);
        }
    }

    @Override
    protected String getDialogName() {
        return "p_pay_main";
    }

    @Override
    protected void onTitleClick() {
        PPayListener pPayListener = SdkManager.getPayListener();
        if (pPayListener != null) {
            // Closing reports failure to the game listener with the game's order id, if there is
            // pay info. Nothing is reported if no listener is set.
            pPayListener.onPayFailure("支付失败", payInfo != null ? payInfo.getOrder() : null);
        }
    }

    @Override
    public void onPayClose() {
        // Runs when the presenter could not create a pay URL; it reports the same failure as
        // closing the page but does not dismiss the dialog itself.
        LogUtils.d("Point", "payFailure_Failure to create url");
        PPayListener pPayListener = SdkManager.getPayListener();
        if (pPayListener != null) {
            pPayListener.onPayFailure("支付失败", payInfo != null ? payInfo.getOrder() : null);
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        // The dialog closes before the pay activity starts; the extras pair the game's order id
        // with the server's pay URL and order id from the result.
        dismissDialog();
        LogUtils.d("Point", "toPay_Start payment");
        Intent payIntent = new Intent(SdkManager.getActivity(), WXPActivity.class);
        Bundle bundle = new Bundle();
        // Needs a non-null payInfo, unlike the failure paths, which pass a null order id when
        // payInfo is missing.
        bundle.putString("cp_order_id", payInfo.getOrder());
        bundle.putString("pay_url", payResult.getPay_url());
        bundle.putString("order_id", payResult.getOrder_id());
        payIntent.putExtras(bundle);
        SdkManager.getActivity().startActivity(payIntent);
    }


    @Override
    public void onClick(View v) {
        // Back dismisses first, then reports failure through onTitleClick.
        if (v.getId() == backView.getId()) {
            dismissDialog();
            onTitleClick();
        } else if (v.getId() == payButton.getId()) {
            // Guards the select-then-pay path: with no adapter or an empty method list it shows an
            // error toast and requests nothing.
            if (adapter == null || payTypeModel == null || payTypeModel.pay_detail == null || payTypeModel.pay_detail.size() <= 0) {
                PTools.showToast(SdkManager.getActivity(), "支付异常，请稍后再试");
                return;
            }
            // selectedPosition starts at -1, so until a row is picked or preselected from
            // firstChoice the user is asked to choose one; with three methods only positions 0 to
            // 2 pass.
            if (adapter.getSelectedPosition() >= 0 && adapter.getSelectedPosition() < payTypeModel.pay_detail.size()) {
                ((PayUrlPresenter) presenter).createPayUrl(payTypeModel.order_id, payTypeModel.pay_detail.get(adapter.getSelectedPosition()).pay_type);
            } else {
                PTools.showToast(SdkManager.getActivity(), "请先选择支付方式");
                return;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // pay_type must be a numeric string; it is parsed here and turned back into text for the
        // request.
        int payType = Integer.parseInt(payTypeModel.pay_detail.get(position).pay_type);

        // Row taps request a URL only in tap-to-pay mode; with firstChoice set, the click listener
        // each row view gets in getView handles selection instead.
        if (payTypeModel != null && TextUtils.isEmpty(payTypeModel.firstChoice)) {
            LogUtils.d("Point", "onItemClick_Start create url type: " + payType);
            ((PayUrlPresenter) presenter).createPayUrl(payTypeModel.order_id, payType + "");
        }
    }

    private class PayTypeAdapter extends BaseAdapter<PayTypeModel.PayDetail> {
        /**
         * -1 means nothing is selected; it is set by a row click or by the first row whose
         * pay_type equals firstChoice.
         */
        private int selectedPosition = -1;

        public int getSelectedPosition() {
            return selectedPosition;
        }

        public PayTypeAdapter(Context context, List<PayTypeModel.PayDetail> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            int payType;
            // Rows are set up only when a view is first inflated; a recycled convertView is
            // returned as is, keeping its icon, text and highlight from when it was first drawn.
            if (convertView == null) {
                holder = new ViewHolder();
                payType = Integer.parseInt(list.get(position).pay_type);

                convertView = View.inflate(context, PTools.getResId(context, "layout", "p_pay_list"), null);
                holder.icon = (ImageView) convertView.findViewById(PTools.getResId(context, "id", "p_pay_list_icon"));
                holder.descText = (TextView) convertView.findViewById(PTools.getResId(context, "id", "p_pay_list_desc"));
                holder.firstIcon = (ImageView) convertView.findViewById(PTools.getResId(context, "id", "p_first_pay"));
                holder.recText = (TextView) convertView.findViewById(PTools.getResId(context, "id", "p_tv_rec"));
                // 类型为 1 时不设置图标和默认选中
                if (1 != payType) {
                    // Even pay types get the Alipay icon and odd ones the WeChat icon, with desc
                    // replacing the default label; type 2 shows Alipay, type 3 WeChat.
                    if (payType % 2 == 0) {
                        holder.icon.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_ali"));
                        holder.descText.setText(TextUtils.isEmpty(list.get(position).desc) ? "支付宝支付" : list.get(position).desc);

                    } else if (payType % 2 == 1) {
                        holder.icon.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_wx"));
                        holder.descText.setText(TextUtils.isEmpty(list.get(position).desc) ? "微信支付" : list.get(position).desc);
                    }

                    // Selection, highlighting, icon margins and the row click handler apply only
                    // when firstChoice is set.
                    if (!TextUtils.isEmpty(payTypeModel.firstChoice)) {
                        // Only the first matching row is preselected, because selectedPosition is
                        // no longer -1 afterward.
                        if (selectedPosition == -1 && String.valueOf(payType).equals(payTypeModel.firstChoice)) {
                            selectedPosition = position;
                        }
                        // The selected row hides firstIcon and gets the border background, and it
                        // shows firstPayTitle when it is also the firstChoice row.
                        if (holder.firstIcon != null && selectedPosition == position) {
                            holder.firstIcon.setVisibility(View.GONE);
                            holder.payLayout = (LinearLayout) convertView.findViewById(PTools.getResId(context, "id", "p_ll_pay"));
                            if (holder.payLayout != null) {
                                holder.payLayout.setBackground(context.getDrawable(PTools.getResId(context, "drawable", "p_border_shape")));
                            }
                            if (holder.recText != null && String.valueOf(payType).equals(payTypeModel.firstChoice) && !TextUtils.isEmpty(SdkManager.firstPayTitle)) {
                                holder.recText.setVisibility(View.VISIBLE);
                                holder.recText.setText(SdkManager.firstPayTitle);
                            }
                        }

                        // The icon margin is 10 dp, or 18 dp when firstPayTitle is set, leaving room
                        // for the recommendation text.
                        int padding = DeviceUtils.dip2px(context, 10);

                        if (SdkManager.firstPayTitle != null && !TextUtils.isEmpty(SdkManager.firstPayTitle)) {
                            padding = DeviceUtils.dip2px(context, 18);
                        }

                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lp.setMargins(padding, padding, padding, padding);
                        holder.icon.setLayoutParams(lp);

                        convertView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The row click only records the position and asks the list to
                                // redraw; the pay button then uses it.
                                selectedPosition = position;
                                notifyDataSetChanged();
                            }
                        });

                    }
                }


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            return convertView;
        }

        /**
         * Holds a row's views as the convertView tag; payLayout is looked up only for the selected
         * row.
         */
        class ViewHolder {
            public ImageView icon;
            public TextView descText, recText;
            public ImageView firstIcon;
            public LinearLayout payLayout;
        }
    }

    @Override
    protected String getTitle() {
        return "选择支付方式";
    }
}
