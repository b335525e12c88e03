/*
 * Stand-in for the old Weibo SDK's com.sina.weibo.sdk.api.WeiboMultiMessage: text and an image.
 */
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
}
