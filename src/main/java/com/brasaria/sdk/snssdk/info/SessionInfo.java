/*
 * Plain holder for a session token with its expiry and last-update values; it applies no
 * validation, and the longs carry no unit here.
 */
package com.brasaria.sdk.snssdk.info;

public class SessionInfo {
	public String token;
	
	public long expires;
	public long lastUpdate;
	
	public SessionInfo(){}
	
	public SessionInfo(String token,long expires,long lastUpdate){
		this.token = token;
		this.expires = expires;
		this.lastUpdate = lastUpdate;
	}

	@Override
	public String toString() {
		return String.format("SessionInfo token:%s;expires:%s;lastUpdate:%s", this.token,this.expires,this.lastUpdate);
	}
}
