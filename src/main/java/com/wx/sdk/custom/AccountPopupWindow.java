/*
 * Shows a popup list of accounts below an anchor view and reports the tapped account through
 * PPopCallBack. getInstance keeps one instance bound to the activity passed in, and dismisses and
 * replaces it when a different activity asks. The setters copy the list, width and callback and
 * return the instance for chaining. Each showAsDropDown builds a new PopupWindow from the layout,
 * so settings apply on the next show. The inner adapter works on the same accounts list, and a
 * row's close button deletes that uid through UserDbManager.
 */
package com.wx.sdk.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.sdk.base.BaseAdapter;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.common.UserDbManager;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of the stored accounts under an input (layouts p_account_list_pop and
 * p_account_list_item). One shared instance per activity: from, with, create and getInstance
 * all return it. The cross on a row forgets that account.
 */
public class AccountPopupWindow {

    /**
     * Holds the popup for the most recent activity; another activity gets a new instance rather
     * than this one reused.
     */
    private static AccountPopupWindow instance;
    private final Activity activity;
    /**
     * A private copy of the caller's list, shared by the adapter and the row close buttons, so
     * removals never touch the caller's list.
     */
    private final List<UserInfo> accounts = new ArrayList<>();
    /**
     * setWidth maps zero or negative values to WRAP_CONTENT.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private PPopCallBack callBack;
    private PopupWindow popupWindow;

    private AccountPopupWindow(Activity activity) {
        this.activity = activity;
    }

    public static synchronized AccountPopupWindow getInstance(Activity activity) {
        // Activities are compared by identity. The old popup is dismissed before replacement so it
        // does not linger on the previous window.
        if (instance == null || instance.activity != activity) {
            if (instance != null) {
                instance.dismiss();
            }
            instance = new AccountPopupWindow(activity);
        }
        return instance;
    }

    public static AccountPopupWindow from(Activity activity) {
        return getInstance(activity);
    }

    public static AccountPopupWindow with(Activity activity) {
        return getInstance(activity);
    }

    public static AccountPopupWindow create(Activity activity) {
        return getInstance(activity);
    }

    public AccountPopupWindow setAccounts(List<UserInfo> list) {
        // Cleared first, so a null list leaves the list empty and a later show then does nothing.
        accounts.clear();
        if (list != null) {
            accounts.addAll(list);
        }
        return this;
    }

    public AccountPopupWindow setWidth(int width) {
        // Example: setWidth(0) and setWidth(-1) both give WRAP_CONTENT, and setWidth(300) keeps
        // 300 px.
        this.width = width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT;
        return this;
    }

    public AccountPopupWindow setCallBack(PPopCallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor) {
        // With no anchor or no accounts, no popup is built, so it never opens with zero rows.
        if (activity == null || anchor == null || accounts.isEmpty()) {
            return;
        }
        // Dismissing any earlier popup first keeps at most one on screen.
        dismiss();
        View content = View.inflate(activity, PTools.getResId(activity, "layout", "p_account_list_pop"), null);
        ListView listView = (ListView) content.findViewById(PTools.getResId(activity, "id", "p_account_list"));
        listView.setAdapter(new AccountAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The account is read before dismiss, and the callback runs after the popup is
                // gone.
                UserInfo user = accounts.get(position);
                dismiss();
                if (callBack != null) {
                    callBack.onClick(user);
                }
            }
        });
        // Focusable, with a transparent background and outside touch enabled, so a tap outside
        // closes it.
        popupWindow = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        if (popupWindow != null) {
            // Any exception from dismiss is printed and swallowed, and the reference is still
            // cleared.
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            popupWindow = null;
        }
    }

    /**
     * Builds rows from the shared accounts list and reuses row views through convertView.
     */
    private class AccountAdapter extends BaseAdapter<UserInfo> {
        AccountAdapter() {
            super(activity, accounts);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(activity, PTools.getResId(activity, "layout", "p_account_list_item"), null);
            }
            TextView name = (TextView) convertView.findViewById(PTools.getResId(activity, "id", "p_account_list_item_tv"));
            name.setText(accounts.get(position).getAccount());
            // The close view is optional in the row layout; without it a row cannot be deleted.
            View close = convertView.findViewById(PTools.getResId(activity, "id", "p_account_list_item_close"));
            if (close != null) {
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by the position bound to this row and deletes that uid from the
                        // device store. An empty list closes the popup; otherwise the list
                        // redraws.
                        UserInfo removed = accounts.remove(position);
                        UserDbManager.getInstance().deleteAccount(removed.getUid());
                        if (accounts.isEmpty()) {
                            dismiss();
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            return convertView;
        }
    }
}
