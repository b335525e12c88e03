package com.brasaria.sdk.snssdk.info;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user of a third-party platform (the player or a friend); Parcelable so it can be passed in
 * intents and bundles.
 */
public class UserInfo implements Parcelable {
	public String serverUserId;
	public String userId;
	public String nickName;
	public String headUrl;

	public UserInfo() {

	}

	public UserInfo(String serverUserId, String userId, String nickName, String headUrl) {
		this.serverUserId = serverUserId;
		this.userId = userId;
		this.nickName = nickName;
		this.headUrl = headUrl;
	}

	@Override
	public String toString() {
		return String.format("UserInfo userId:%s;nickName:%s;headUrl:%s", this.userId, this.nickName, this.headUrl);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serverUserId);
		dest.writeString(userId);
		dest.writeString(nickName);
		dest.writeString(headUrl);
	}

	public static final Parcelable.Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source.readString(), source.readString(), source.readString(), source.readString());
		}
	};
}
