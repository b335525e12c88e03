/*
 * Orders UserInfo by the strings PinYingUtil.getPinYinHeadChar derives from each nickname,
 * compared with String.compareTo, which is case-sensitive.
 */
package com.brasaria.sdk.snssdk.info;

import com.brasaria.sdk.snssdk.util.PinYingUtil;

import java.util.Comparator;

public class UserInfoComparator implements Comparator<UserInfo> {

	@Override
	public int compare(UserInfo lhs, UserInfo rhs) {
        String leftPinYing = PinYingUtil.getPinYinHeadChar(lhs.nickName);
        String rightPinYing = PinYingUtil.getPinYinHeadChar(rhs.nickName);
		return leftPinYing.compareTo(rightPinYing);
	}
}
