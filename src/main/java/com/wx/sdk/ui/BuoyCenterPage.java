/*
 * Dialog page that shows a grid of icons from notice data; each icon either opens a web page or
 * turns off the floating ball. The constructor wraps the icon list in an IconAdapter. The adapter
 * loads each picture with xUtils BitmapUtils and falls back to a default drawable if loading
 * fails. Item clicks look up the icon at the clicked position in the same list. The floating ball
 * is hidden while the dialog is open and shown again when it is dismissed.
 */
package com.wx.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.wx.sdk.base.BaseAdapter;
import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.common.BuoyManager;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.contract.BuoyCenterView;
import com.wx.sdk.http.ApiRequests;
import com.wx.sdk.model.DialogNoticeData;
import com.wx.sdk.model.DialogNoticeData.DialogData.Iconinfo;
import com.wx.sdk.presenter.BuoyCenterPresenter;
import com.wx.sdk.utils.DeviceUtils;

import java.util.List;

public class BuoyCenterPage extends BaseDialogPresenter implements View.OnClickListener, AdapterView.OnItemClickListener, BuoyCenterView {

    /**
     * 关闭按钮
     */
    private TextView closeButton;
    /**
     * gridview
     */
    private GridView gridView;
    private boolean initialized = false;
    /**
     * Same list the adapter shows, so grid positions map directly to entries here; it stays null
     * when the constructor gets null.
     */
    private List<DialogNoticeData.DialogData.Iconinfo> icons;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    public BuoyCenterPage(List<DialogNoticeData.DialogData.Iconinfo> infos) {
        // With null input no adapter is set and the grid stays empty. The grid view must already
        // be found when this runs, because it is used here.
        if (infos != null) {
            icons = infos;
            gridView.setAdapter(new IconAdapter(SdkManager.getActivity(), infos));
        }
    }

    protected BuoyCenterPresenter newPresenter() {
        return new BuoyCenterPresenter();
    }

    protected BuoyCenterView getView() {
        return this;
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initViews() {
        closeButton = (TextView) dialog.findViewByName("p_buoy_center_close");
        gridView = (GridView) dialog.findViewByName("wx_buoy_center_gridview");
        // The item listener is set here, while the close listener is set in initData.
        gridView.setOnItemClickListener(this);
    }

    /**
     * 为控件添加监听事件
     */
    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);

    }

    /**
     * @return ui文件名字
     */
    @Override
    protected String getDialogName() {
        return "p_buoy_center";
    }

    @Override
    protected void onTitleClick() {

    }

    /**
     * @param v 关闭悬浮窗口
     */
    @Override
    public void onClick(View v) {
        // Only the close view is registered with this listener, so any click here closes the
        // dialog.
        dismissDialog();
    }

    /**
     * 点击启动对应的HTML5
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Iconinfo iconinfo = icons.get(position);
        // An icon of type "none" that has a link opens that link with a query carrying sessionid
        // and uid. An icon of type "hidden" closes the dialog and turns the ball off.
        if (iconinfo.link != null && "none".endsWith(iconinfo.type)) {
            dismissDialog();
            Bundle bundle = new Bundle();
            // Both values come from the current user info. For a link base/page, the URL becomes
            // base/page?query, with the query built by ApiRequests.buildSignedQuery.
            bundle.putString("sessionid", SdkManager.getUserInfo().getSessionid());
            bundle.putString("uid", SdkManager.getUserInfo().getUid());
            String url = icons.get(position).link + "?" + ApiRequests.buildSignedQuery(bundle);
            SdkManager.getInstance().showAuthPage(url);
        } else if ("hidden".endsWith(iconinfo.type)) {
            dismissDialog();
            // disable runs after dismissDialog, whose show call would otherwise bring the ball
            // back.
            BuoyManager.getInstance().disable();
        }
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Keeps the floating ball in step with the dialog: it is hidden while the dialog is open
        // and shown again by dismissDialog.
        BuoyManager.getInstance().hide();
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        BuoyManager.getInstance().show();
    }

    /**
     * 图标适配器，显示icon
     */
    public class IconAdapter extends BaseAdapter<Iconinfo> {
        /**
         * One BitmapUtils per adapter, created against the SDK activity, loads the picture for
         * every cell.
         */
        BitmapUtils bitmapUtils = null;
        private List<Iconinfo> iconList;
        private int stand_width;
        private int stand_height;

        public IconAdapter(Context context, List<Iconinfo> list) {
            super(context, list);
            iconList = list;
            bitmapUtils = new BitmapUtils(SdkManager.getActivity());
            // A reference box of 280 by 180 dp, converted to pixels; each cell is a third of its
            // width and half its height.
            stand_width = DeviceUtils.dip2px(context, 280);
            stand_height = DeviceUtils.dip2px(context, 180);
        }

        /**
         * @param position
         * @param convertView
         * @param parent
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ImageView galleryItem = null;

            if (convertView == null) {

                galleryItem = new ImageView(context);
                // Integer division, then minus 5 px. At density 2 the box is 560 by 360 px, so a
                // cell is 560/3-5 = 181 by 360/2-5 = 175 px.
                galleryItem.setLayoutParams(new AbsListView.LayoutParams(stand_width / 3 - 5,
                        stand_height / 2 - 5));
                galleryItem.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(galleryItem.getLayoutParams());
                layoutParams.setMargins(DeviceUtils.dip2px(context, 10), DeviceUtils.dip2px(context, 10), 0, 0);
            } else {
                // Recycled cells are reused as they are; only the picture is reloaded for the new
                // position.
                galleryItem = (ImageView) convertView;
            }
            // Loads the icon's pic URI into the cell; the callback sets the bitmap on success and
            // a default drawable on failure.
            bitmapUtils.display(galleryItem, iconList.get(position).pic,

                    new BitmapLoadCallBack<ImageView>() {
                        @SuppressLint("NewApi")
                        @Override
                        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
                            this.applyBitmap(container, uri, bitmap, config, from);
                        }

                        @Override
                        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
                            this.applyDefault(container, uri, drawable);
                        }

                        @SuppressLint("NewApi")
                        public void applyBitmap(ImageView container, String uri, Bitmap bitmap,
                                                BitmapDisplayConfig config, BitmapLoadFrom from) {
                            container.setImageBitmap(bitmap);
                        }

                        public void applyDefault(ImageView container, String uri, Drawable drawable) {
                            // The fallback drawable is found by name in the package of the
                            // adapter's context; if the name is absent, getIdentifier returns 0.
                            container.setImageResource(context.getResources().getIdentifier("wx_buoycenter_default", "drawable", context.getPackageName()));
                        }
                    });
            return galleryItem;
        }

    }

}
