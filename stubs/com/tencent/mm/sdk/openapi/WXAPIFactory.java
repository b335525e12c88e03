// Stand-in for the WeChat open SDK: talks to the WeChat app (package com.tencent.mm) through Intents.
// Requests go out with action com.tencent.mm.sdk.REQUEST; the app answers with an Intent to the
// component named in "wx_reply_to" (for a PayReq, the app's <package>.wxapi.WXPayEntryActivity,
// as WeChat does), carrying "wx_command" ("resp" with "wx_err_code", or "req"
// with "wx_type"). The app's SDK level is the int meta-data com.tencent.mm.sdk.level of its package.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
	static final String WX_PACKAGE = "com.tencent.mm";
	static final String ACTION_REQUEST = "com.tencent.mm.sdk.REQUEST";
	static final String META_SDK_LEVEL = "com.tencent.mm.sdk.level";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		// checkSignature is ignored here; the SDK checks the WeChat app's signature when it is
		// true.
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context mContext;
		private String mAppId;

		WXApi(Context context, String appId) {
			mContext = context;
			mAppId = appId;
		}

		public boolean registerApp(String appId) {
			if (appId != null) {
				mAppId = appId;
			}
			return mAppId != null;
		}

		public int getWXAppSupportAPI() {
			try {
				ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(WX_PACKAGE, PackageManager.GET_META_DATA);
				return info.metaData == null ? 0 : info.metaData.getInt(META_SDK_LEVEL, 0);
			} catch (PackageManager.NameNotFoundException e) {
				return 0;
			}
		}

		/**
		 * The SDK rejects a request whose checkArgs() fails; this stub sends it unchecked.
		 */
		public boolean sendReq(BaseReq req) {
			if (req == null) {
				return false;
			}
			Bundle extras = new Bundle();
			req.toBundle(extras);
			Intent intent = new Intent(ACTION_REQUEST).setPackage(WX_PACKAGE).putExtras(extras);
			intent.putExtra("wx_app_id", mAppId);
			String pkg = mContext.getPackageName();
			intent.putExtra("wx_caller_package", pkg);
			if (req instanceof PayReq) {
				intent.putExtra("wx_reply_to", new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"));
			} else if (mContext instanceof Activity) {
				intent.putExtra("wx_reply_to", ((Activity) mContext).getComponentName());
			}
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (mContext.getPackageManager().resolveActivity(intent, 0) == null) {
				return false;
			}
			mContext.startActivity(intent);
			return true;
		}

		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			String command = intent == null ? null : intent.getStringExtra("wx_command");
			if ("resp".equals(command)) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("wx_err_code", -1);
				handler.onResp(resp);
				return true;
			}
			if ("req".equals(command)) {
				final int type = intent.getIntExtra("wx_type", 0);
				BaseReq req = new BaseReq() {
					public int getType() {
						return type;
					}
				};
				req.transaction = intent.getStringExtra("wx_transaction");
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
