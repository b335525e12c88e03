/*
 * Holds string keys shared across the SDK; CUSTOM_DATA names the intent extra that the invite
 * screen reads into customData.
 */
package com.brasaria.sdk.snssdk;

/**
 * 所有静态量封装类
 */
public class Constants {

	public final static String CUSTOM_DATA = "CUSTOM_DATA";

	public static final String METHOD_TYPE = "METHOD_TYPE";
	public static final String IS_AUTO = "IS_AUTO";

}
