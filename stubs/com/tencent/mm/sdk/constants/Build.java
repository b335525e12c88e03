// Stand-in for the WeChat open SDK: SDK levels of the WeChat app.
package com.tencent.mm.sdk.constants;

public class Build {
	/** The lowest WeChat app SDK level (getWXAppSupportAPI) that can pay. */
	public static final int PAY_SUPPORTED_SDK_INT = 0x21030001;
}
