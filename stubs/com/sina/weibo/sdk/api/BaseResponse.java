/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.BaseResponse: the Weibo app's answer
 * to a request (errCode 0 ok, 1 cancel, 2 error).
 */
package com.sina.weibo.sdk.api;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
