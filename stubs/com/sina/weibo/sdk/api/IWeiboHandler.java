/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.IWeiboHandler: who receives the Weibo
 * app's answers.
 */
package com.sina.weibo.sdk.api;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
