/*
 * Offers an app update and downloads the new package inside the dialog. The constructor builds a
 * forced or optional variant of the layout and wires its buttons. Confirm calls startDownload,
 * which creates an ApkDownloader, follows network loss and return through NetworkMonitor, and
 * turns the confirm button into a progress bar. On success it runs the installer and rebinds
 * confirm to install again. The downloading and networkBroken flags are shared by the click
 * handlers and the download and network callbacks. The monitor is unregistered once a download
 * succeeds or fails.
 */
package com.wx.sdk.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.wx.sdk.base.BaseDialogPresenter;
import com.wx.sdk.base.BasePresenter;
import com.wx.sdk.base.BaseView;
import com.wx.sdk.callback.PInitListener;
import com.wx.sdk.common.ApkDownloader;
import com.wx.sdk.common.SdkManager;
import com.wx.sdk.network.NetworkMonitor;
import com.wx.sdk.utils.PPermission;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.widget.ProgressButton;

/**
 * 更新Dialog
 */
public class UpdateDialog extends BaseDialogPresenter implements PPermission.PermissionGrant {
    private String url;
    private boolean forced;
    private boolean networkBroken;  // 网络是否断开, 断开时文字提示用户
    /**
     * True from the start of a download until it succeeds or fails. It blocks repeated confirm
     * taps and decides whether a disconnect is shown.
     */
    private boolean downloading;

    public UpdateDialog(String url, boolean forced, String version) {
        this.url = url;
        this.forced = forced;

        // All view setup lives here rather than in initViews. It is skipped when no dialog exists
        // yet, and then the buttons get no listeners.
        if (dialog != null) {
            Button cancelButton = (Button) (this.dialog.findView("wx_update_cancel"));
            TextView versionText = (TextView) (this.dialog.findView("wx_update_version"));

            // 如果强制更新，展示强制更新的UI，否则展示普通更新UI
            if (forced) {
                // A forced update removes the cancel button with GONE and shows the version and a
                // new title. An optional update keeps cancel and hides the version.
                cancelButton.setVisibility(View.GONE);
                versionText.setVisibility(View.VISIBLE);
                versionText.setText(version);
                TextView title = (TextView) (this.dialog.findView("wx_update_title"));
                title.setText("游戏版本更新");
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                versionText.setVisibility(View.GONE);
            }


            Button confirmButton = (Button) (this.dialog.findView("wx_update_confirm"));

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining the update still completes SDK init: the listener gets success
                    // before the dialog closes. Without a listener the dialog only closes.
                    PInitListener initListener = SdkManager.getInitListener();
                    if (initListener != null) {
                        initListener.onInitSuccess("初始化成功");
                    }
                    dismissDialog();
                }
            });


            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while a download runs or when no activity is available.
                    // Otherwise the download starts at once, without going through the storage
                    // permission request.
                    if (SdkManager.getActivity() == null || downloading) {
                        return;
                    }
                    startDownload();
                }
            });
            
        }
    }

    @Override
    public void onPermissionGranted() {
        // A granted permission starts the same download as the confirm button.
        startDownload();
    }

    @Override
    public void onPermissionRefuse() {
        PTools.showToast(SdkManager.getActivity(),"权限被拒绝,更新失败");
    }

    public void startDownload() {
        // 开启下载任务
        if (forced) {
            // The forced path does nothing without a dialog. The button stays disabled for the
            // whole download, so only success or failure makes it tappable again.
            if (this.dialog != null) {
                Button confirmButton = (Button) (this.dialog.findView("wx_update_confirm"));
                downloading = true;
                confirmButton.setEnabled(!downloading);
                confirmButton.setText("下载中 0%");


                final ApkDownloader downloader = new ApkDownloader();

                // Registered before the download starts. A reconnect clears networkBroken, shows a
                // connecting label and resumes the same downloader. A disconnect is shown only
                // while a download is running.
                NetworkMonitor.getInstance().register(SdkManager.getActivity(), new NetworkMonitor.NetworkListener() {
                    @Override
                    public void onNetworkConnected() {
                        networkBroken = false;
                        confirmButton.setText("正在连接...");
                        downloader.resumeDownload();
                    }

                    @Override
                    public void onNetworkDisconnected() {
                        if (downloading) {
                            networkBroken = true;
                            confirmButton.setText("网络已断开");
                        }
                    }
                });

                downloader.startDownload(SdkManager.getActivity(), url, new ApkDownloader.DownloadListener() {
                    @Override
                    public void onProgress(float progress) {
                        // progress is a fraction: 0.456 rounds to 46 and shows 下载中 46%. While the
                        // network is marked broken the label keeps the disconnect text, but the
                        // bar still moves. confirmButton must be a ProgressButton for these casts
                        // to succeed.
                        if(!networkBroken) {
                            confirmButton.setText("下载中 " + (Math.round(progress * 100)) + "%");
                        }
                        ((ProgressButton) confirmButton).setProgress(Math.round(progress * 100));
                    }

                    @Override
                    public void onDownloadSuccess() {
                        ((ProgressButton) confirmButton).setProgress(100);
                        // After success the installer runs once, the bar is reset and the label
                        // asks for a tap. The new listener replaces the download one, so later
                        // taps only install.
                        downloading = false;
                        downloader.installApk(SdkManager.getActivity());
                        confirmButton.setText("点击安装");
                        ((ProgressButton) confirmButton).setProgress(0);
                        confirmButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                downloader.installApk(SdkManager.getActivity());
                            }
                        });
                        confirmButton.setEnabled(!downloading);

                        // The monitor is released so later connectivity changes no longer touch
                        // this button.
                        NetworkMonitor.getInstance().unregister(SdkManager.getActivity());
                    }

                    @Override
                    public void onDownloadFailed() {
                        // On failure the button is re-enabled with a retry label and keeps its
                        // constructor listener. A tap then runs startDownload again with a new
                        // downloader and a new network registration.
                        downloading = false;
                        confirmButton.setText("下载失败,点击重试");
                        confirmButton.setEnabled(!downloading);

                        NetworkMonitor.getInstance().unregister(SdkManager.getActivity());
                    }
                });
            }
        } else {
            // 普通更新
            downloading = true;
            // The optional path hides cancel during the download. Confirm stays enabled, but the
            // downloading flag makes its taps return early.
            final ApkDownloader downloader = new ApkDownloader();
            ((Button) (this.dialog.findView("wx_update_cancel"))).setVisibility(View.GONE);
            final Button confirmButton = ((Button) (this.dialog.findView("wx_update_confirm")));
            confirmButton.setText("开始更新...");

            NetworkMonitor.getInstance().register(SdkManager.getActivity(), new NetworkMonitor.NetworkListener() {
                @Override
                public void onNetworkConnected() {
                    networkBroken = false;
                    confirmButton.setText("正在连接...");
                    downloader.resumeDownload();
                }

                @Override
                public void onNetworkDisconnected() {
                    if (downloading) {
                        networkBroken = true;
                        confirmButton.setText("网络已断开");
                    }
                }
            });

            downloader.startDownload(SdkManager.getActivity(), url, new ApkDownloader.DownloadListener() {
                @Override
                public void onProgress(float progress) {
                    // Same progress handling as the forced path: 0.5 shows 50%, and the label
                    // stays frozen while the network is marked broken.
                    if(!networkBroken) {
                        confirmButton.setText("下载中 " + (Math.round(progress * 100)) + "%");
                    }
                    ((ProgressButton) confirmButton).setProgress(Math.round(progress * 100));
                }

                @Override
                public void onDownloadSuccess() {
                    ((ProgressButton) confirmButton).setProgress(100);
                    // Success mirrors the forced path: install once, rebind confirm to install
                    // again, then release the monitor.
                    downloading = false;
                    downloader.installApk(SdkManager.getActivity());
                    confirmButton.setText("点击安装");
                    ((ProgressButton) confirmButton).setProgress(0);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloader.installApk(SdkManager.getActivity());
                        }
                    });
                    confirmButton.setEnabled(!downloading);

                    NetworkMonitor.getInstance().unregister(SdkManager.getActivity());
                }

                @Override
                public void onDownloadFailed() {
                    // Confirm is re-enabled and still calls startDownload, which hides cancel
                    // again for the retry.
                    downloading = false;
                    confirmButton.setText("下载失败,点击重试");
                    confirmButton.setEnabled(!downloading);
                    dialog.findView("wx_update_cancel").setVisibility(View.VISIBLE);   // an optional update can still be skipped

                    NetworkMonitor.getInstance().unregister(SdkManager.getActivity());
                }
            });

        }
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter or view contract; everything is driven by click, network and download
        // callbacks.
        return null;
    }

    @Override
    protected String getDialogName() {
        return "p_update_main";
    }

    @Override
    protected void onTitleClick() {
    }

    @Override
    protected BaseView createView() {
        return null;
    }

    /**
     * Views are looked up in the constructor and in startDownload, so this hook and initData have
     * nothing to do.
     */
    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {

    }
}
