/*
 * Bridges the framework's OnlySDK facade to WXCommPlatform. init registers an activity callback on
 * OnlySDK that forwards lifecycle events to the platform, each guarded by an AtomicBoolean, and an
 * account listener. login, switchLogin, pay, logout, submitData and exit build platform requests
 * from framework data and turn platform callbacks into OnlySDK result codes or login JSON. The
 * platform's onCreate, which initialises it, is only reached through the callback registered in
 * init, so init has to run before the activity's create event is dispatched.
 */
package com.zallazo.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.wx.platform.WXCommPlatform;
import com.wx.platform.callback.WXAccountListener;
import com.wx.platform.callback.WXExitListener;
import com.wx.platform.callback.WXInitListener;
import com.wx.platform.callback.WXLoginListener;
import com.wx.platform.callback.WXLogoutListener;
import com.wx.platform.callback.WXPayListener;
import com.wx.platform.callback.WXPrivacyStatusListener;
import com.wx.platform.callback.WXSwitchListener;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXUser;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class play800sdk {
	/**
	 * Created by the first getInstance call and shared by init and every forwarding callback.
	 */
	private static play800sdk instance = null;
	private String gameName;
	private play800sdk() {
	}
	/**
	 * One flag per forwarded event. A set flag drops further events of that kind until init, or
	 * the paired event, clears it.
	 */
	private AtomicBoolean isCreate = new AtomicBoolean(false);
	private AtomicBoolean isStart = new AtomicBoolean(false);
	private AtomicBoolean isRestart = new AtomicBoolean(false);
	private AtomicBoolean isNewIntent = new AtomicBoolean(false);
	private AtomicBoolean isResume = new AtomicBoolean(false);
	private AtomicBoolean isPause = new AtomicBoolean(false);
	private AtomicBoolean isAResult = new AtomicBoolean(false);
	private AtomicBoolean isStop = new AtomicBoolean(false);
	private AtomicBoolean isDestroy = new AtomicBoolean(false);
	/**
	 * Logs the instance on every call, so repeated lookups show up in the log.
	 */
	public static play800sdk getInstance() {
        if (instance == null) {
            instance = new play800sdk();
        }
		Log.e("OnlySDK", " play800sdk:"+instance.toString());
        return instance;
    }

    /**
     * Clears all flags first, so the callback registered below forwards each event again, even if
     * init already ran for this singleton.
     */
    public void init() {
		Log.e("OnlySDK", " init:"+this);
		isCreate.set(false);
		isNewIntent.set(false);
		isStart.set(false);
		isRestart.set(false);
		isResume.set(false);
		isPause.set(false);
		isAResult.set(false);
		isStop.set(false);
		isDestroy.set(false);
		gameName=OnlySDK.getInstance().getSDKParams().getString("gameName");
		// Each lifecycle event is forwarded to the platform only once (pause and resume, stop and
		// restart once per cycle; an activity result once before each resume)
		OnlySDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				// getAndSet(true) lets one result through until the next resume.
				if (!isAResult.getAndSet(true)) {
					WXCommPlatform.getInstance().onActivityResult(OnlySDK.getInstance().getContext(), requestCode, resultCode, data);
				}
			}

			@Override
			public void onPause() {
				// A pause is forwarded once until the next resume, and a resume once until the next pause.
				if (!isPause.getAndSet(true)) {
					isResume.set(false);
					WXCommPlatform.getInstance().onPause(OnlySDK.getInstance().getContext());
				}
			}
			@Override
			public void onResume() {
				if (!isResume.getAndSet(true)) {
					isPause.set(false);
					isAResult.set(false);
					Log.e("OnlySDK", " resume");
					WXCommPlatform.getInstance().onResume(OnlySDK.getInstance().getContext());
				}
			}
			@Override
			public void onNewIntent(Intent intent) {
				// isNewIntent is cleared only in init, so only the first new intent after init
				// reaches the platform; a second onNewIntent is dropped.
				if (!isNewIntent.getAndSet(true)) {
					WXCommPlatform.getInstance().onNewIntent(OnlySDK.getInstance().getContext(), intent);
				}
			}
			@Override
			public void onStop() {
				// Stop and restart clear each other's flag. The sequence stop, restart, stop
				// forwards all three events, but a second stop in a row is dropped.
				if (!isStop.getAndSet(true)) {
					isRestart.set(false);
					WXCommPlatform.getInstance().onStop(OnlySDK.getInstance().getContext());
				}
			}
			@Override
			public void onDestroy() {
				// Cleared only in init, so the platform sees one destroy per init.
				if (!isDestroy.getAndSet(true)) {
					WXCommPlatform.getInstance().onDestroy(OnlySDK.getInstance().getContext());
				}
			}
			@Override
			public void onRestart() {
				if (!isRestart.getAndSet(true)) {
					isStop.set(false);
					WXCommPlatform.getInstance().onRestart(OnlySDK.getInstance().getContext());
				}
			}
			@Override
			public void onBackPressed() {
				// Back presses get the adapter's default handling and are not passed to the
				// platform.
				super.onBackPressed();
			}
			@Override
			public void onCreate() {
				Log.e("OnlySDK", " callback oncreate:"+isCreate.get());
				// Platform initialisation runs at most once per init, however many create events
				// arrive. The privacy listener is set first, so it is already registered when
				// platform initialisation starts.
				if (!isCreate.getAndSet(true)) {
					Log.e("OnlySDK", " callback oncreate WXCommPlatform onCreate");
					WXCommPlatform.getInstance().setPrivacyStatusListener(new WXPrivacyStatusListener() {
					@Override
					public void onPrivacyStatusCallback(boolean status) {
					// Privacy terms declined: terminate the process
					if (!status){
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					}
					});
					WXCommPlatform.getInstance().onCreate(OnlySDK.getInstance().getContext(), new WXInitListener() {
					@Override
					public void onInitSuccess() {
						Log.d("OnlySDK",
						"init suc");
						// Code 1 reports init success and code 2 failure; the failure reason is
						// not passed on.
						OnlySDK.getInstance().onResult(1, "sdk inited success");
					}
					@Override
					public void onInitFailure(String reason) {
						OnlySDK.getInstance().onResult(2, "sdk inited failed");
					    }
				    });
				}
			}
			@Override
			public void onStart() {
				// Like create and destroy, start is cleared only in init, so later starts after a
				// stop are not forwarded.
				if (!isStart.getAndSet(true)) {
					WXCommPlatform.getInstance().onStart(OnlySDK.getInstance().getContext());
				}
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				// Configuration changes and permission results carry no flag and are forwarded on
				// every call.
				WXCommPlatform.getInstance().onConfigurationChanged(OnlySDK.getInstance().getContext(), newConfig);
			}

			@Override
			public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
				WXCommPlatform.getInstance().onRequestPermissionsResult(OnlySDK.getInstance().getContext(), requestCode, permissions, grantResults);
				Log.e("OnlySDK", requestCode+"  []  "+ permissions+  "  []  "+ grantResults);
			}
		});
		// A logout that starts on the platform side reaches the game through OnlySDK.onLogout,
		// just as a successful logout() does.
		WXCommPlatform.getInstance().addAccountListener(new WXAccountListener() {
			@Override
			public void onAccountLogout() {
				OnlySDK.getInstance().onLogout();
			}
			@Override
			public void onTimeOver() {
				// When the platform reports the time is over, the activity is finished without
				// further notice to the game.
				OnlySDK.getInstance().getContext().finish();
			}
		});
	}

	public void login() {
		WXCommPlatform.getInstance().login(OnlySDK.getInstance().getContext(), new WXLoginListener() {
			@Override
			public void onLoginSuccess(WXUser wxUser) {
				// Code 4 is reported before the login JSON, so the game sees the success code
				// first. On failure only code 5 is sent, with an empty message and no reason.
				OnlySDK.getInstance().onResult(4, "login suc");
				OnlySDK.getInstance().onLoginResult(loginJson(wxUser));
			}
			@Override
				public void onLoginFailure(String reason) {
					OnlySDK.getInstance().onResult(5, "");
				}
			});
	}


	/** The JSON the framework auths a platform login with: uid, sessionid and data. */
	private static String loginJson(WXUser wxUser) {
		// If put throws, the error is logged and the JSON built so far is returned. For example, a
		// failure on "data" still returns uid and sessionid. A null getter value leaves its key
		// out, because JSONObject.put with a null value removes the mapping.
		JSONObject jobi = new JSONObject();
		try {
			jobi.put("uid", wxUser.getUid());
			jobi.put("sessionid", wxUser.getSessionId());
			jobi.put("data", wxUser.getData());
		} catch (Exception e) {
			Log.e("OnlySDK", "json err");
		}
		return jobi.toString();
	}

	/** Switch account: the new account's login JSON is authed as the switch, as login's is. */
	public void switchLogin() {
		WXCommPlatform.getInstance().switchAccount(OnlySDK.getInstance().getContext(), new WXSwitchListener() {
			@Override
			public void onSwitchSuccess(WXUser wxUser) {
				// The one-argument onSwitchAccount carries the new account's login JSON; the
				// no-argument overload signals a switch with no account.
				OnlySDK.getInstance().onSwitchAccount(loginJson(wxUser));
			}

			@Override
			public void onSwitchFailure(String msg) {
				// the old account is already logged out: the game hears a switch without a new account
				OnlySDK.getInstance().onSwitchAccount();
			}
		});
	}

	public void pay(PayParams item){
		WXPayInfo pInfo = new WXPayInfo();
		pInfo.setProductId(item.getProductId());
		pInfo.setProductName(item.getProductName());
		pInfo.setProductDesc(item.getProductDesc());
		pInfo.setRatio(item.getRatio());
		// The framework order id is sent both as the platform order id and as its extra info.
		pInfo.setOrderId(item.getOrderID());
		pInfo.setRoleId(item.getRoleId());
		pInfo.setRoleName(item.getRoleName());
		pInfo.setServerId(item.getServerId());
		pInfo.setServerName(item.getServerName());
		// The goods count is always 1, whatever the framework item holds.
		pInfo.setGoodsCount(1);
		pInfo.setNotifyUrl(item.getPayNotifyUrl());
		pInfo.setExtraInfo(item.getOrderID());
		pInfo.setPrice(item.getPrice());
		WXCommPlatform.getInstance().pay(OnlySDK.getInstance().getContext(),pInfo, new WXPayListener() {
				@Override
				public void onPaySuccess(String result) {
					// Code 10 means success and code 11 means failure; the failure message and
					// order id are not passed on.
					OnlySDK.getInstance().onResult(10, "pay success");
				}

				@Override
				public void onPayFailure(String msg, String orderId) {
					OnlySDK.getInstance().onResult(11, "status");
				}
			});
	}

	/**
	 * A successful logout is reported through onLogout. A failure becomes result code 9, and the
	 * platform's reason is dropped.
	 */
	public void logout(){
		WXCommPlatform.getInstance().logout(OnlySDK.getInstance().getContext(), new WXLogoutListener() {
			@Override
			public void onLogoutSuccess() {
				OnlySDK.getInstance().onLogout();
			}

			@Override
			public void onLogoutFailure(String reason) {
				OnlySDK.getInstance().onResult(9, "Failed");
			}
		});
	}

	public void submitData(UserExtraData data){
		SubmitData datas=new SubmitData();
		// Maps framework data types to platform type ids: 3 to 0, 4 to 2 and 2 to 1. For example,
		// dataType 4 is sent as typeId 2. Any other type leaves setTypeId uncalled.
		if(data.getDataType()==3) {
			datas.setTypeId(0);
		}else if(data.getDataType()==4){
			datas.setTypeId(2);
		}else if(data.getDataType()==2){
			datas.setTypeId(1);
		}
		datas.setRoleId(data.getRoleID());
		datas.setRoleName(data.getRoleName());
		datas.setRoleLevel(data.getRoleLevel());
		// The server id and role creation time are turned into strings by concatenation. The
		// online time is always sent as "60".
		datas.setZoneId(""+data.getServerID());
		datas.setZoneName(data.getServerName());
		datas.setVip(data.getVip());
		datas.setPartyName(data.getPartyName());
		datas.setCreateRoleTime(""+data.getRoleCreateTime());
		datas.setOnLineTime("60");
		WXCommPlatform.getInstance().submitRoleData(OnlySDK.getInstance().getContext(), datas);
	}

	public void exit() {
		// The platform either ends the game itself, through onExitSuccess, or hands the
		// confirmation to the game, through onGameExit. onExitFailure does nothing, so the game
		// keeps running.
		WXCommPlatform.getInstance().exit(OnlySDK.getInstance().getContext(), new WXExitListener() {
			@Override
			public void onExitSuccess() {
				// Finishes the activity, then System.exit(0) ends the process at once.
				OnlySDK.getInstance().getContext().finish();
						Runtime.getRuntime().gc();
						System.exit(0);
			}

			@Override
			public void onGameExit(){
				AlertDialog.Builder builder = new AlertDialog.Builder(OnlySDK.getInstance().getContext());
					builder.setTitle("退出确认");
					builder.setMessage("主公，现在还早，要不要再玩一会？");
					builder.setCancelable(true);
					// The positive button only closes the dialog, so the game continues.
					builder.setPositiveButton("好吧", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

					// The neutral button finishes the activity and ends the process, the same way
					// onExitSuccess does.
					builder.setNeutralButton("一会再玩", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							OnlySDK.getInstance().getContext().finish();
						Runtime.getRuntime().gc();
						System.exit(0);
						}
					});
				builder.show();
			}
			@Override
			public void onExitFailure(String reason){
			}
		});
}

}
