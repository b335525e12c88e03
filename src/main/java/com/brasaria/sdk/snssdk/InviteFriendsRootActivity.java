/*
 * Provides an abstract friend-picker screen whose data comes from subclasses: onCreate wires the
 * views, reads the intent extras and calls loadMoreData, and the adapter then reads the public
 * fields mFriendList, currentLoadedPage and hasMoreData. Typing in the search box switches the
 * adapter to mSearchedFriendList, a filtered copy matched by nickname or pinyin, and clearing the
 * box switches back. Tapping rows toggles up to five users in mSelectedList, and the confirm
 * button passes that list to the abstract confirm. The progress dialog show and hide calls are
 * posted to the UI thread.
 */
package com.brasaria.sdk.snssdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaria.sdk.snssdk.info.UserInfo;
import com.brasaria.sdk.snssdk.info.UserInfoComparator;
import com.brasaria.sdk.snssdk.util.ImageEngine;
import com.brasaria.sdk.snssdk.util.LogUtil;
import com.brasaria.sdk.snssdk.util.PinYingUtil;

import java.util.ArrayList;
import java.util.Collections;

public abstract class InviteFriendsRootActivity extends Activity implements OnClickListener {

	/**
	 * Filled by the subclass; getCount treats null as an empty list.
	 */
	public ArrayList<UserInfo> mFriendList;
	private ArrayList<UserInfo> mSelectedList = new ArrayList<UserInfo>();
	/**
	 * Rebuilt from scratch on every non-empty keystroke and read only while mSearched is true.
	 */
	public ArrayList<UserInfo> mSearchedFriendList;

	private ListView mFriendsListView;
	private Button mConfirmButton;
	private Button mCancelButton;
	public FriendAdapter mFriendAdapter;
	private EditText mSearchEditText;

	public String customData;
	public String message;
	/**
	 * Zero means no page has loaded yet; together with hasMoreData it decides whether the adapter
	 * appends a load-more footer row.
	 */
	public int currentLoadedPage = 0;
	public boolean hasMoreData = false;

	/**
	 * Chooses which list the adapter counts and returns items from.
	 */
	private boolean mSearched = false;
	private ProgressDialog mProgressDialog;
	private UserInfoComparator mUserInfoComparator = new UserInfoComparator();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.snssdk_invite_friends_layout);
		LogUtil.d("InviteFriendsRootActivity onCreate threadId:%s", Thread.currentThread().getId());

		findViewById(R.id.sns_back).setOnClickListener(this);
		findViewById(R.id.snssdk_confirm).setOnClickListener(this);

		mFriendsListView = (ListView) findViewById(R.id.snssdk_friends_listview);

		mConfirmButton = (Button) findViewById(R.id.snssdk_confirm);
		// Must run after mConfirmButton is assigned; it shows the initial count of 0 out of 5.
		updateConfirmText();

		mCancelButton = (Button) findViewById(R.id.snssdk_cancel);
		mCancelButton.setOnClickListener(this);

		mSearchEditText = (EditText) findViewById(R.id.snssdk_search_text);
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				LogUtil.d("onTextChanged s:%s", s);
				// A non-empty query filters the list and shows the cancel button; an empty one
				// returns to the full list with its footer.
				if (s.length() > 0) {
					mSearched = true;
					search(s);
					mCancelButton.setVisibility(View.VISIBLE);
				} else {
					mSearched = false;
					mCancelButton.setVisibility(View.GONE);
				}
				// Both branches need the refresh because getCount switches its source on
				// mSearched.
				notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		customData = getIntent().getStringExtra(Constants.CUSTOM_DATA);
		message = getIntent().getStringExtra("message");
		mFriendAdapter = new FriendAdapter();
		mFriendsListView.setAdapter(mFriendAdapter);

		// Runs after the adapter is attached, so the first page can be shown as soon as it
		// arrives.
		loadMoreData();
	}

	/**
	 * Builds a new result list on each call, matching case-insensitively on the nickname or on
	 * pinyin. A one-character query is compared with the name's head-character pinyin, and a
	 * longer query with the full pinyin.
	 */
	private void search(CharSequence s) {
		mSearchedFriendList = new ArrayList<UserInfo>();
		String lowStr = s.toString().toLowerCase();
		String pinyin;
		for (UserInfo user : mFriendList) {
			if (s.length() == 1) {
				pinyin = PinYingUtil.getPinYinHeadChar(user.nickName);
			} else {
				pinyin = PinYingUtil.getPinYin(user.nickName);
			}
			if (user.nickName.toLowerCase().contains(lowStr) || pinyin.contains(lowStr)) {
				mSearchedFriendList.add(user);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sns_back) {
			goBack();
		} else if (id == R.id.snssdk_confirm) {
			// With nothing selected, a toast is shown instead of calling confirm.
			if (mSelectedList == null || mSelectedList.size() == 0) {
				Toast.makeText(this, R.string.selected_no_friend, Toast.LENGTH_SHORT).show();
			} else {
				confirm(mSelectedList);
			}
		} else if (id == R.id.snssdk_cancel) {
			// Setting empty text fires onTextChanged with length 0, which leaves search mode.
			mSearchEditText.setText("");
		}
	}

	public abstract void goBack();

	/**
	 * Shows the selected count out of 5; the 5 matches the cap enforced in the row click handler.
	 */
	private void updateConfirmText() {
		int selectedCount = mSelectedList.size();
		mConfirmButton.setText(getString(R.string.confirm) + "(" + selectedCount + "/5)");
	}

	/**
	 * Compares by userId rather than by reference, so two distinct UserInfo objects with equal ids
	 * count as the same selection.
	 */
	private boolean hasSelected(UserInfo userInfo) {
		for (UserInfo user : mSelectedList) {
			if (user.userId.equals(userInfo.userId)) {
				return true;
			}
		}
		return false;
	}

	public class FriendAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// In normal mode one extra row is added for the footer while more pages remain or
			// before the first load. For example, 20 friends with hasMoreData gives 21 rows.
			// Search mode never adds the footer.
			int count = 0;
			if (mSearched) {
				if (mSearchedFriendList != null) {
					count = mSearchedFriendList.size();
				}
			} else {
				if (mFriendList != null) {
					count = mFriendList.size();
				}
				if (InviteFriendsRootActivity.this.hasMoreData || currentLoadedPage == 0) {
					count = count + 1;
				}
				LogUtil.i("FriendAdapter getCount:" + count);
			}
			return count;
		}

		@Override
		public UserInfo getItem(int position) {
			if (mSearched) {
				return mSearchedFriendList.get(position);
			} else {
				return mFriendList.get(position);
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout view = null;
			// The footer is the last row and appears only under the same condition that made
			// getCount add it. Views are inflated fresh on every call; convertView is not reused.
			if (!mSearched && (InviteFriendsRootActivity.this.hasMoreData || currentLoadedPage == 0) && position + 1 == getCount()) {
				view = (LinearLayout) LinearLayout.inflate(InviteFriendsRootActivity.this, R.layout.snssdk_invite_friends_loadmore, null);
				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadMoreData();
					}
				});
			} else {
				final UserInfo userInfo = getItem(position);
				view = (LinearLayout) LinearLayout.inflate(InviteFriendsRootActivity.this, R.layout.snssdk_invite_friends_item, null);
				final ImageView headImageView = (ImageView) view.findViewById(R.id.headImageView);
				// The default head stays until the asynchronous load delivers a bitmap; a null
				// result keeps it.
				headImageView.setImageResource(R.drawable.snssdk_default_head);
				TextView nickNameTextView = (TextView) view.findViewById(R.id.nickNameTextView);
				final ImageView checkImageView = (ImageView) view.findViewById(R.id.checkImageView);
				// When this returns null, no avatar load is attempted and the default head
				// remains.
				SnsSDK snsSDK = getSnsSDK();
				if (snsSDK != null) {
					snsSDK.imageEngine.loadImage(userInfo.headUrl, new ImageEngine.OnImageLoadedCallback() {

						@Override
						public void onImageLoaded(Bitmap result) {
							if (result != null) {
								headImageView.setImageBitmap(result);
							}
						}
					});
				}
				nickNameTextView.setText(userInfo.nickName);
				if (hasSelected(userInfo)) {
					checkImageView.setImageResource(R.drawable.snssdk_checked);
				} else {
					checkImageView.setImageResource(R.drawable.snssdk_uncheck);
				}

				view.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 切换选中状态，如果以前选中，去掉选中，否则选中
						boolean found = false;
						for (UserInfo user : mSelectedList) {
							if (user.userId.equals(userInfo.userId)) {
								found = true;
								// Removing inside the for-each loop is survived only because the
								// loop breaks immediately afterwards.
								mSelectedList.remove(user);
								checkImageView.setImageResource(R.drawable.snssdk_uncheck);
								updateConfirmText();
								break;
							}
						}
						// 如果还没有选中，并且小于5，加入选中
						if (!found && mSelectedList.size() < 5) {
							mSelectedList.add(userInfo);
							checkImageView.setImageResource(R.drawable.snssdk_checked);
							updateConfirmText();
						}
					}
				});
			}
			return view;
		}

	}

	/**
	 * Sorts mFriendList in place; the adapter must be notified afterwards to show the new order.
	 */
	public void sortFriends() {
		Collections.sort(mFriendList, mUserInfoComparator);
	}

	public void notifyDataSetChanged() {
		LogUtil.d("notifyDataSetChanged hasMoreData:%s", hasMoreData);
		mFriendAdapter.notifyDataSetChanged();
	}

	public void showProgressBar() {
		// Any dialog still showing is dismissed first, so the field only ever refers to the latest
		// one.
		runOnUiThread(new Runnable() {
			public void run() {
				if (isProgressBarShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(InviteFriendsRootActivity.this, "", getString(R.string.wait_message));
				// The dialog is not cancelable, so only hideProgressBar removes it.
				mProgressDialog.setCancelable(false);
			}
		});

	}

	public boolean isProgressBarShowing() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			return true;
		} else {
			return false;
		}
	}

	public void hideProgressBar() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Reports the outcome of each page request, tagged with the page number it was for.
	 */
	public interface GetFriendsListCallBack {

		/**
		 * hasNext tells the caller whether more pages remain, which controls the footer row.
		 */
		void completed(ArrayList<UserInfo> friendList, boolean hasNext, int page);

		void canceled(int page);

		void error(int page, int errorCode, String message);
	}

	public abstract void loadMoreData();

	public abstract void confirm(ArrayList<UserInfo> selectList);

	public abstract SnsSDK getSnsSDK();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Routes the back key to goBack and consumes the event, so the default back handling is
		// skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
