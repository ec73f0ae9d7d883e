/*
 * Builds one reusable dialog over the given activity. show lists the pay methods; picking one
 * either closes the dialog for the channel or swaps its content to a web pay page. showPayPage
 * fills that page once the order service returns a URL. The dialog cannot be cancelled by touch,
 * and the back key goes to the pay page's back button when that page is showing, otherwise to the
 * cancel handler. Every layout and view is looked up by resource name at run time, so the host app
 * must contain those names.
 */
package com.wx.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.common.tools.LogTools;
import com.wx.platform.api.SdkApi;
import com.wx.platform.model.PMDetail;

import java.math.BigDecimal;
import java.util.List;

/**
 * Pay-method chooser: lists the server's pay types; type "6" goes back to the channel's own pay,
 * any other asks /sdk/getpayorder for the pay page, shows it, and on back checks the order.
 */
public class PayTypeDialog {
    private static PayTypeDialog instance;
    /**
     * Holds the dialog shown last, so that the next show can close it first.
     */
    private Dialog dialog;

    public static synchronized PayTypeDialog getInstance() {
        if (instance == null) {
            instance = new PayTypeDialog();
        }
        return instance;
    }

    /**
     * price is the amount in fen as text and is shown in yuan; a tap on a row reads list at that
     * position, so list must be the same rows the adapter shows.
     */
    public void show(final Activity activity, final List<PMDetail> list, final String orderId, String productName,
                     String price, final PayTypeCallback callback) {
        // A second call while a chooser is open closes the old one, so choosers do not stack; the
        // old dialog's callback hears nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final Dialog d = new Dialog(activity);
        dialog = d;
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not cancel the dialog; the key listener below handles back
        // instead, routing it to cancel or to the pay page's back button.
        d.setCancelable(false);
        // main is kept so that a failed pay-URL request can put the list back.
        final View main = activity.getLayoutInflater().inflate(res(activity, "wx_pm_main", "layout"), null);
        // Shared by the title bar and the back key: it closes the dialog and reports failure with
        // a cancel message.
        final View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                callback.onPayFailure("取消支付");
            }
        };
        main.findViewById(res(activity, "wx_pm_title_ll", "id")).setOnClickListener(cancel);
        ((TextView) main.findViewById(res(activity, "wx_pm_name", "id"))).setText(productName);
        ((TextView) main.findViewById(res(activity, "wx_pm_price", "id"))).setText("¥ " + yuan(price));
        ListView listView = main.findViewById(res(activity, "wx_pm_list", "id"));
        // The row layout has the same name as the ListView id; they are different resource types,
        // so both lookups resolve.
        final int rowLayout = res(activity, "wx_pm_list", "layout");
        final int descId = res(activity, "wx_pm_list_desc", "id");
        // With descId given, ArrayAdapter first fills that TextView with the item's toString;
        // getView then overwrites it with the method's label.
        listView.setAdapter(new ArrayAdapter<PMDetail>(activity, rowLayout, descId, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(descId)).setText(getItem(position).getDesc());
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PMDetail detail = list.get(position);
                // Dismissing first means none of this dialog is left on screen when onChannelPay
                // runs; no pay page is loaded and no order query follows.
                if ("6".equals(detail.getPaytype())) {
                    d.dismiss();
                    callback.onChannelPay();
                } else {
                    // The dialog stays open while showPayPage swaps its content; main is passed
                    // along so the list can be restored.
                    showPayPage(activity, d, main, orderId, detail.getPaytype(), callback);
                }
            }
        });
        d.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface di, int keyCode, KeyEvent event) {
                // Acts only on key release; the press is consumed by the return below, so one back
                // tap acts once.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    // d.findViewById searches the current content, and the back button exists only
                    // while the pay page is shown: back on the list cancels, back on the pay page
                    // checks the order.
                    View back = d.findViewById(res(activity, "wx_pm_back", "id"));
                    if (back != null) {
                        back.performClick();
                    } else {
                        cancel.onClick(null);
                    }
                    return true;
                }
                // Returning true for the back press keeps the dialog's default back handling from
                // running; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        d.setContentView(main);
        d.show();
    }

    /**
     * Replaces the dialog content with a full-screen web page, then asks for the pay URL; the page
     * loads once the URL arrives, and the progress view stays up until a page finishes.
     */
    private void showPayPage(final Activity activity, final Dialog d, final View main, final String orderId,
                             String payType, final PayTypeCallback callback) {
        View page = activity.getLayoutInflater().inflate(res(activity, "wx_pm_view", "layout"), null);
        final View progress = page.findViewById(res(activity, "wx_pm_pb", "id"));
        final WebView webView = page.findViewById(res(activity, "wx_pm_wv", "id"));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http and https pages itself; any other
                // scheme falls through to the intent below.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                // wallet apps are opened by their own scheme
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    Toast.makeText(activity, "未安装支付应用", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Called for each finished page, including redirects; setting GONE again changes
                // nothing.
                progress.setVisibility(View.GONE);
            }
        });
        page.findViewById(res(activity, "wx_pm_back", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not know how the web payment went, so it asks the server about this
                // order and reports from that answer; the dialog closes in both cases.
                SdkApi.queryOrderResult(activity, orderId, new PayOrderCallback() {
                    @Override
                    public void onSuccess(String result) {
                        d.dismiss();
                        callback.onPaySuccess();
                    }

                    @Override
                    public void onFailure(String msg) {
                        d.dismiss();
                        callback.onPayFailure(msg);
                    }
                });
            }
        });
        d.setContentView(page);
        // The pay page fills the screen; on failure below, the list is restored at wrap-content
        // size.
        d.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Requested after the page is on screen, so the progress view shows while the URL is
        // awaited.
        SdkApi.getPayOrder(activity, orderId, payType, new PayOrderCallback() {
            @Override
            public void onSuccess(String payUrl) {
                LogTools.e("PayTypeDialog", "pay page: " + payUrl);
                webView.loadUrl(payUrl);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                // On failure the chooser goes back to the list so another type can be picked; the
                // dialog stays open and no PayTypeCallback method runs.
                d.setContentView(main);
                d.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    // fen to yuan, e.g. "600" -> "6.00"
    private static String yuan(String price) {
        try {
            // e.g. "5" gives "0.05". Input with a nonzero part below one fen, such as "1.5"
            // (0.015), makes setScale throw, as do null and non-numbers; in those cases price is
            // shown unchanged.
            return new BigDecimal(price).movePointLeft(2).setScale(2).toPlainString();
        } catch (Exception e) {
            return price;
        }
    }

    private static int res(Activity activity, String name, String type) {
        // Looks the name up in the host app's package; getIdentifier yields 0 when no resource of
        // that name and type exists.
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
