/*
 * Holds a server-side user ID and nickname and makes them Parcelable, so they can travel inside
 * Intents and Bundles. writeToParcel and the private Parcel constructor must write and read the
 * two strings in the same order, or the fields come back swapped.
 */
package com.brasaria.sdk.snssdk.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerUserInfo implements Parcelable{
	public String userId;
	public String nickName;
	
	public ServerUserInfo(){
		
	}
	
	public ServerUserInfo(String userId,String nickName){
		this.userId = userId;
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return String.format("ServerUserInfo userId:%s;nickName%s", this.userId,this.nickName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(nickName);
	}
	
	/**
	 * Android looks up this static field to rebuild instances from a Parcel; newArray only
	 * allocates an array of null slots.
	 */
	public static final Parcelable.Creator<ServerUserInfo> CREATOR = new Creator<ServerUserInfo>() {
		
		@Override
		public ServerUserInfo[] newArray(int size) {
			return new ServerUserInfo[size];
		}
		
		@Override
		public ServerUserInfo createFromParcel(Parcel source) {
			return new ServerUserInfo(source);
		}
	};
	
	private ServerUserInfo(Parcel in){
		userId = in.readString();
		nickName = in.readString();
	}
}
