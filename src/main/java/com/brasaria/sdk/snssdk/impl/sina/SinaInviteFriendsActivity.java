/*
 * Lets the user pick friends from pages fetched through ImplSina and invites each one, then
 * reports one combined result through ImplSina.instance.mSnsSDK. loadMoreData calls loadPage,
 * whose callback adds the page to the list on the UI thread. confirm sets the outstanding count
 * first, then sends one invite per selected user, all sharing one callback object. Each outcome
 * counts down, and the last one calls inviteCompleted, which reports and finishes the activity.
 * goBack reports a cancel instead.
 */
package com.brasaria.sdk.snssdk.impl.sina;

import android.os.Bundle;

import com.brasaria.sdk.snssdk.InviteFriendsRootActivity;
import com.brasaria.sdk.snssdk.SnsSDK;
import com.brasaria.sdk.snssdk.SnsSDK.ErrorCode;
import com.brasaria.sdk.snssdk.SnsSDK.MethodType;
import com.brasaria.sdk.snssdk.info.UserInfo;
import com.brasaria.sdk.snssdk.util.LogUtil;

import java.util.ArrayList;

public class SinaInviteFriendsActivity extends InviteFriendsRootActivity {

	/**
	 * Number of invites still awaiting an outcome; it is read and written only through the
	 * synchronized methods below, which lock the activity.
	 */
	private int mWorkerCount = 0;
	/**
	 * Page size passed to getFriendsList for every page request.
	 */
	private final int COUNT = 50;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.d("SinaInviteFriendsActivity onCreate threadId:%s",Thread.currentThread().getId());
	}
	
	@Override
	public void goBack() {
		// The cancel callback needs the instance, but the activity finishes either way.
		if(ImplSina.instance != null){
			ImplSina.instance.mSnsSDK.sendCancelCallback(customData, MethodType.METHOD_INVITE_FRIENDS);
		}else{
			LogUtil.w("goBack ImplSina.instance is null");
		}
		
		finish();
	}

	private synchronized void setWorkerCount(int count){
		mWorkerCount = count;
	}
	
	private synchronized void countDown(){
		mWorkerCount--;
	}
	
	private synchronized boolean isWorkCompleted(){
		return mWorkerCount <= 0;
	}
	
	/**
	 * Precedence is success, then error, then cancel. With 1 success and 2 errors, success is sent
	 * with count 1. With 0 successes and 2 errors, an error is sent. If all were canceled, a
	 * cancel is sent. Without an instance no callback goes out, but the progress bar is still
	 * hidden and the activity still finishes.
	 */
	private void inviteCompleted(MyInviteFriendCallBack callback){
		if(ImplSina.instance != null){
			if(callback.successCount > 0){
				ImplSina.instance.mSnsSDK.sendSuccessCallback(customData, MethodType.METHOD_INVITE_FRIENDS,callback.successCount);
			}else if(callback.errorCount > 0){
				ImplSina.instance.mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_INVITE_FRIENDS, ErrorCode.UNKNOWN, "may be network error");
			}else{
				ImplSina.instance.mSnsSDK.sendCancelCallback(customData, MethodType.METHOD_INVITE_FRIENDS);
			}	
		}
		
		hideProgressBar();
		finish();
	}
	
	@Override
	public void confirm(ArrayList<UserInfo> selectedList) {
		showProgressBar();

		// The count is set before any invite starts, so an invite that reports at once cannot
		// reach zero early. With an empty list the count is 0 and no invite runs, so nothing
		// reaches inviteCompleted.
		setWorkerCount(selectedList.size());

		// One shared callback collects the tallies for all invites; its methods are synchronized on
		// it, so each tally, count-down and completion check runs as one step.
		MyInviteFriendCallBack callback = new MyInviteFriendCallBack(){
			@Override
			public synchronized void canceled() {
				countDown();
				if (isWorkCompleted()) {
					inviteCompleted(this);
				}
			}

			@Override
			public synchronized void error(int errorCode, String erroMsg) {
				errorCount++;
				countDown();
				if (isWorkCompleted()) {
					inviteCompleted(this);
				}
			}

			@Override
			public synchronized void success() {
				successCount++;
				countDown();
				if (isWorkCompleted()) {
					inviteCompleted(this);
				}
			}
		};

		for (UserInfo info : selectedList) {
			// As in loadPage, ImplSina.instance is checked; without it the invite counts as failed.
			if (ImplSina.instance != null) {
				ImplSina.instance.inviteSingleFriends(info.userId,
						customData, message, callback);
			} else {
				callback.error(ErrorCode.UNKNOWN, "ImplSina.instance is null");
			}
		}
	}
	
	/**
	 * Base type holding the tallies, with no-op callbacks; the anonymous subclass in confirm
	 * overrides all three callbacks.
	 */
	private static class MyInviteFriendCallBack implements ImplSina.InviteFriendCallBack{
		public int successCount=0;
		public int errorCount = 0;
		@Override
		public void canceled() {}
		@Override
		public void error(int errorCode, String erroMsg) {}
		@Override
		public void success() {}
	}
	
	@Override
	public void loadMoreData() {
		showProgressBar();
		// Asks for the page after the last one loaded; completed then stores the new page number.
		loadPage(currentLoadedPage+1);
	}
	
	private void loadPage(int page){
		if(ImplSina.instance != null){
			ImplSina.instance.getFriendsList(COUNT, page, mGetFriendsListCallBack);
		}else{
			LogUtil.w("loadPage ImplSina.instance is null");
		}
	}

	/**
	 * Receives each page of friends; a failure reports to the SDK only for page 1.
	 */
	private GetFriendsListCallBack mGetFriendsListCallBack = new GetFriendsListCallBack() {

		@Override
		public void canceled(int page) {
			LogUtil.d("GetFriendsListCallBack canceled");
			hideProgressBar();
			// A failure on a later page only hides the progress bar, so the friends already loaded
			// stay usable.
			if(page == 1 && ImplSina.instance != null){
				ImplSina.instance.mSnsSDK.sendCancelCallback(customData, MethodType.METHOD_INVITE_FRIENDS);
			}
		}

		@Override
		public void error(int page,int errorCode, String erroMsg) {
			LogUtil.d("GetFriendsListCallBack error:%s", erroMsg);
			hideProgressBar();
			if(page == 1 && ImplSina.instance != null){
				ImplSina.instance.mSnsSDK.sendErrorCallback(customData, MethodType.METHOD_INVITE_FRIENDS,errorCode, erroMsg);
			}
		}

		@Override
		public void completed(ArrayList<UserInfo> friendList, boolean hasNext,
				int page) {
			LogUtil.d("GetFriendsListCallBack completed page:%s,hasMoreFriends:%s,threadId:%s", page,hasNext,Thread.currentThread().getId());
			hideProgressBar();

			// The callback may arrive off the UI thread, and the list shown may change only on it,
			// so the update and the adapter refresh are posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					currentLoadedPage = page;
					hasMoreData = hasNext;
					// The first delivered page becomes the list and later pages are appended.
					// sortFriends then reorders the whole merged list before the adapter is told
					// to refresh.
					if (mFriendList == null) {
						mFriendList = friendList;
					} else {
						mFriendList.addAll(friendList);
					}
			
					sortFriends();
			
					notifyDataSetChanged();
				}
			});
		}
	};

	@Override
	public SnsSDK getSnsSDK() {
		// Returns null when no ImplSina instance exists.
		return ImplSina.instance != null ? ImplSina.instance.mSnsSDK : null;
	}
}
