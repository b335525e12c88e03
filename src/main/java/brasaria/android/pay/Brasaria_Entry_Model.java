/*
 * Holds the SDK's state for the whole process in one singleton created on first use, with the
 * current activity kept as a static field. Local settings are read from resources once, the init
 * answer comes in through parseNetInitData, and the user, game info, order and prop list are
 * replaced as other classes act. getRequestParams combines this state with an options object into
 * an encrypted request body. It needs localInitData loaded and reads the current user's token each
 * time it is called.
 */
package brasaria.android.pay;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.GameInfo;
import brasaria.android.info.PropInfo;
import brasaria.tools.android.secret.DK_CreateSecret;

/** The SDK's data: its settings, the init answer, the user, the game and the order. */
public class Brasaria_Entry_Model {
	public static Activity mActivity;
	private static Brasaria_Entry_Model mInstance;

	/**
	 * Starts as an empty user, so requests made before any login send an empty tokenId.
	 */
	public Brasaria_UserInfo userInfo = new Brasaria_UserInfo();
	public NetInitData netInitData;
	public LocalInitData localInitData;
	/**
	 * Has a null version until Brasaria_Init replaces it, and setRole still works on it.
	 */
	public GameInfo mGameInfo = new GameInfo(null);
	public ChargeInfo mChargeInfo;
	/** The billing server's prop list, once fetched. */
	public List<PropInfo> mPropList = new ArrayList<PropInfo>();

	/** The SDK's own settings (res/values/brasaria_settings.xml). */
	public static class LocalInitData {
		public String[] initUrl;
		public String serviceId, channelId, deviceGroupId, localeId;

		/**
		 * Needs the brasaria_init_url array resource. Missing string settings become null and are
		 * sent as empty strings.
		 */
		LocalInitData(Context c) {
			initUrl = c.getResources().getStringArray(
					Brasaria_GetResId.GetId(c, "brasaria_init_url", "array"));
			serviceId = Brasaria_GetResId.GetString(c, "brasaria_service_id");
			channelId = Brasaria_GetResId.GetString(c, "brasaria_channel_id");
			deviceGroupId = Brasaria_GetResId.GetString(c, "brasaria_device_group_id");
			localeId = Brasaria_GetResId.GetString(c, "brasaria_locale_id");
		}
	}

	/** What the init server answered: where the user and billing servers are, the login style. */
	public static class NetInitData {
		/**
		 * Filled only by parseNetInitData, which can write these private fields because it belongs
		 * to the outer class.
		 */
		private String userUrl, billingUrl;
		private int loginType;

		public String getUser_url() {
			return userUrl;
		}

		public String getBilling_Url() {
			return billingUrl;
		}

		/**
		 * Returns 0 when the answer has no loginType, because optInt defaults to 0.
		 */
		public int getInitLoginAndRegistType() {
			return loginType;
		}
	}

	/** The order the billing server made. */
	public static class ChargeInfo {
		private String orderId, propId, payUrl;

		public ChargeInfo(String orderId, String propId, String payUrl) {
			this.orderId = orderId;
			this.propId = propId;
			this.payUrl = payUrl;
		}

		public String getOrderId() {
			return orderId;
		}

		public String getPropId() {
			return propId;
		}

		public String getPayUrl() {
			return payUrl;
		}
	}

	public static Brasaria_Entry_Model getInstance() {
		if (mInstance == null)
			mInstance = new Brasaria_Entry_Model();
		return mInstance;
	}

	/**
	 * Loads only once per process, so later activities reuse the first settings.
	 */
	void loadLocalInitData(Context context) {
		if (localInitData == null)
			localInitData = new LocalInitData(context);
	}

	/** Keeps the prop list of the billing server's answer (interface 0001). */
	void setPropList(JSONObject options) {
		// Replaces the whole list; an answer without propList leaves it empty.
		mPropList.clear();
		JSONArray list = options.optJSONArray("propList");
		for (int i = 0; list != null && i < list.length(); i++) {
			PropInfo p = new PropInfo();
			p.packId = list.optJSONObject(i).optString("packId");
			p.propId = list.optJSONObject(i).optString("propId");
			mPropList.add(p);
		}
	}

	/**
	 * A linear search by propId that returns null for an unknown id, or when the list has not been
	 * fetched yet.
	 */
	public PropInfo getPropInfo(String propId) {
		for (PropInfo p : mPropList)
			if (p.propId != null && p.propId.equals(propId))
				return p;
		return null;
	}

	/**
	 * The body of a request to the SDK's servers: jsonStr = DES({common, options}) and dk.
	 * interfaceId 0 is init.
	 */
	public String getRequestParams(int interfaceId, JSONObject options) {
		JSONObject json = new JSONObject();
		try {
			// Null device fields are sent as empty strings so that their keys are always present.
			JSONObject device = new JSONObject()
					.put("mac", str(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")))
					.put("phoneNum", str(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			JSONObject common = new JSONObject()
					.put("interfaceId", String.format("%04d", interfaceId))
					.put("tokenId", str(userInfo.getUserToken()))
					.put("serviceId", str(localInitData.serviceId))
					.put("channelId", str(localInitData.channelId))
					.put("deviceGroupId", str(localInitData.deviceGroupId))
					.put("localeId", str(localInitData.localeId))
					.put("sdkVersion", Brasaria_Statics.SDKVER)
					.put("gameType", str(GameInfo.GameType))
					.put("gameClientVersion", str(mGameInfo.getGameVersion()))
					.put("device", device);
			// A null options becomes an empty object, so every request has an options field.
			json.put("common", common).put("options",
					options == null ? new JSONObject() : options);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The whole JSON is DES-encrypted with the protocol key, and dk tells the server which key
		// was used.
		return "jsonStr="
				+ DK_CreateSecret.EncryptByDESFromStringKey(json.toString(),
						Brasaria_Statics.SecretKey) + "&dk=" + Brasaria_Statics.SecretDK;
	}

	/** Takes the decrypted init answer; false when it is missing or not a success. */
	public boolean parseNetInitData(String data) {
		if (data == null)
			return false;
		try {
			JSONObject json = new JSONObject(data);
			// Any status other than 1000 counts as a failure and leaves netInitData unchanged.
			if (json.getJSONObject("common").getInt("status") != 1000)
				return false;
			JSONObject op = json.getJSONObject("options");
			NetInitData n = new NetInitData();
			// userUrl and billingUrl are required because getString throws without them, while
			// loginType is optional. netInitData is assigned only after all three are read, so a
			// bad answer never leaves it half filled.
			n.userUrl = op.getString("userUrl");
			n.billingUrl = op.getString("billingUrl");
			n.loginType = op.optInt("loginType");
			netInitData = n;
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static String str(String s) {
		return s == null ? "" : s;
	}
}
