// Stand-in for the WeChat open SDK: the app's handle on the WeChat app (see WXAPIFactory).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The SDK level of the installed WeChat app, 0 when it is not installed. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app; false when none could be sent. */
	boolean sendReq(BaseReq req);

	/** Reads an Intent the WeChat app sent back; false when it is not one. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
