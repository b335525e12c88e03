/*
 * Resolves a third-party tag to an Impl subclass by name and builds it through reflection.
 * getImplClassName maps the tag to a fully qualified class name. creator then loads that class,
 * calls its public static getInstance(SnsSDK) and casts the result to Impl. An unmapped tag and
 * each reflective failure end in a RuntimeException, while a null from getInstance is passed back
 * as null.
 */
package com.brasaria.sdk.snssdk.impl;

import com.brasaria.sdk.snssdk.SnsSDK;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ImplFactory {

	
	/**
	 * Create a third-party specified implementation class
	 * Note: The class must implement a static getInstance(SnsSDK) method to get the instance
	 * 
	 * @param brasariaSDK
	 *            unified SDK object
	 * @param thirdPartyTag
	 *            Third-party tag ID
	 * 
	 */
	public static Impl creator(SnsSDK brasariaSDK, final int thirdPartyTag) {
		Impl result = null;
		// A null here means the tag matched none of the switch cases in getImplClassName.
		String className = getImplClassName(thirdPartyTag);
		if (className == null) {
			throw new RuntimeException("className of thirdPartyTag:"
					+ thirdPartyTag + " should not be null");
		}
		
		try {
			Class<?> clazz = Class.forName(className);

			// The lookup needs a public method named getInstance whose single parameter is exactly
			// SnsSDK; any other signature ends in NoSuchMethodException.
			Method m = clazz.getMethod("getInstance",SnsSDK.class);
			// For a static method the receiver argument is ignored, so passing the Class object
			// works.
			Object obj = m.invoke(clazz, brasariaSDK);
			if(obj != null){
				// A returned object that is not an Impl throws ClassCastException, which none of
				// the catches below handle.
				result = (Impl) obj;
			}
		} catch (IllegalArgumentException e){
			e.printStackTrace();
			throw new RuntimeException("thirdParty Impl getInstance failed:" + className, e);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("thirdParty Impl ClassNotFound:" + className);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new RuntimeException("thirdParty Impl should implement getInstance method");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new RuntimeException("thirdParty Impl getInstance failed:" + className, e);
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new RuntimeException("thirdParty Impl getInstance failed:" + className, e);
		}
		
		return result;
	}
	
	public static String getImplClassName(int thirdPartyTag){
		String className = null;
		switch (thirdPartyTag) {
		case SnsSDK.ThirdPartyTag.SINA:
			//sina
			className ="com.brasaria.sdk.snssdk.impl.sina.ImplSina";
			break;

		case SnsSDK.ThirdPartyTag.FACEBOOK:
			//faceBook
			className = "com.brasaria.sdk.snssdk.impl.facebook.ImplFacebook";
			break;
		case SnsSDK.ThirdPartyTag.WEIXIN:
			// weixin
			className = "com.brasaria.sdk.snssdk.impl.weixin.ImplWeiXin";
			break;
		case SnsSDK.ThirdPartyTag.SMS:
			// sms
			className = "com.brasaria.sdk.snssdk.impl.sms.ImplSms";
			break;
		default:
			break;
		}
		return className;
	}

}
