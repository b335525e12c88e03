package brasaria.android.info;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A user of this device, as the server gave it; the saved users are kept newest first. */
public class Brasaria_UserInfo {
	private static final String PREFS = "brasaria_users";
	private static final String KEY = "users";

	private String userId, userName, userPwd, userToken;
	private int userType; // 0 an account, 1 a tourist (quick game)
	private int userLoginFlag; // 1 logged in: the next login needs no dialog

	public Brasaria_UserInfo() {
	}

	/** From the server's userInfo, with the password the user gave and the session token. */
	public Brasaria_UserInfo(JSONObject info, String pwd, String token) {
		// optString and optInt give "" and 0 for missing fields, so a missing userType reads as an
		// account.
		userId = info.optString("id");
		userName = info.optString("userName");
		userType = info.optInt("userType");
		userPwd = pwd;
		userToken = token;
		// A user built from a server answer counts as logged in.
		userLoginFlag = 1;
	}

	private JSONObject toJson() throws JSONException {
		return new JSONObject().put("id", userId).put("userName", userName)
				.put("userType", userType).put("pwd", userPwd)
				.put("token", userToken).put("flag", userLoginFlag);
	}

	/** The saved users, newest first, only tourists or only accounts when asked. */
	public static List<Brasaria_UserInfo> getUserInfoList(Context context,
			boolean touristOnly, boolean accountOnly) {
		List<Brasaria_UserInfo> list = new ArrayList<Brasaria_UserInfo>();
		try {
			JSONArray a = load(context);
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				// Saved entries go through the same constructor with the stored pwd and token; the
				// stored flag then replaces the 1 it sets.
				Brasaria_UserInfo u = new Brasaria_UserInfo(o, o.optString("pwd"),
						o.optString("token"));
				u.userLoginFlag = o.optInt("flag");
				// With both filters false every user is returned; with both true none is, since a
				// user has one type.
				if ((!touristOnly || u.userType == 1) && (!accountOnly || u.userType == 0))
					list.add(u);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Saves the user as the newest one, in place of its older entry. */
	public static void save(Context context, Brasaria_UserInfo user) {
		try {
			JSONArray a = load(context);
			// The new entry goes first and older entries with the same id are dropped, so ids stay
			// unique and the list stays newest first.
			JSONArray out = new JSONArray().put(user.toJson());
			for (int i = 0; i < a.length(); i++)
				if (!a.getJSONObject(i).optString("id").equals(user.userId))
					out.put(a.get(i));
			// commit writes synchronously on the calling thread.
			prefs(context).edit().putString(KEY, out.toString()).commit();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	private static JSONArray load(Context context) throws JSONException {
		// When nothing is saved yet, this reads as an empty array.
		return new JSONArray(prefs(context).getString(KEY, "[]"));
	}

	public int getUserType() {
		return userType;
	}

	public int getUserLoginFlag() {
		return userLoginFlag;
	}

	public void setUserLoginFlag(int flag) {
		userLoginFlag = flag;
	}

	public String getUserToken() {
		return userToken;
	}

	public String getUserID() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserPwd() {
		return userPwd;
	}
}
