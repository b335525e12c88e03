/*
 * Builds JSON requests for three billing operations (charge info, prop list, gift exchange), each
 * with a shared "common" header and an operation-specific "options" body. A start method records
 * its inputs and the operation flag, then runs ExecuteTask, which DES-encrypts the request, posts
 * it to the billing URL off the main thread and decrypts the reply. Response parses status, reset
 * and options on the main thread and reports them to the listener; a successful prop-list reply is
 * also stored in the model. Because flag and mListener are read again when the reply arrives, they
 * must not be changed by another start call while a request is in flight.
 */
package brasaria.android.pay;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.info.GameInfo;
import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.info.PropInfo;
import brasaria.android.view.Brasaria_Toast;
import brasaria.tools.android.http.Brasaria_Go_Http;
import brasaria.tools.android.logs.Logs;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_Charge_GetChargeInfo {
	/**
	 * Log标记
	 */
	private static final String Log_Tag = "Brasaria_Charge_GetChargeInfo ==>";

	/**
	 * 计费地址
	 */
	private String mBillingUrl;

	private ExecuteTask mTask;
	private Context mContext;
	private GetChargeInfo_Listener mListener;

	public final static int GetChargeInfo_Fail = -1;
	public final static int GetChargeInfo_Success = 1000;

	private final static int net_flag_getcharge = 0;// 获取计费信息
	private final static int net_flag_getproplist = 1;// 获取道具列表
	private final static int net_flag_GiftExchange = 2;// 礼品券兑换
	
	/**
	 * Set by each start method before its request is built, then read by ReqData_head to pick the
	 * interfaceId and by Response to decide whether to store the prop list.
	 */
	private int flag;
	/**
	 * Stored by the two charge-info start methods and written into the options of the charge
	 * request.
	 */
	private String ExtendParams, Gameurl;

	private GameInfo mGameInfo;
	private PropInfo mPropInfo;
	private Brasaria_UserInfo mUserInfo;

	public interface GetChargeInfo_Listener {
		void start();
		void GetChargeInfo_Res(int ret, int reset, JSONObject json);
	}

	public Brasaria_Charge_GetChargeInfo(Context context) {
		mContext = context;
		String billingUrl = Brasaria_Entry_Model.getInstance().netInitData.getBilling_Url();
		// A blank base URL leaves mBillingUrl null, which every start method checks before using
		// the network; otherwise the path /gameClient/main.do is appended to the base.
		mBillingUrl = Brasaria_Statics.IsNull(billingUrl) ? null : billingUrl + "/gameClient/main.do";
		// These references are taken once here; if the model later replaces these objects, this
		// instance keeps using the ones it captured.
		mUserInfo = Brasaria_Entry_Model.getInstance().userInfo;
		mGameInfo =  Brasaria_Entry_Model.getInstance().mGameInfo;
	}
	
	/**
	 * 获取用户计费信息
	 */
	public void start_getChargeInfo(String propid, String Params, String gameurl,
			final GetChargeInfo_Listener listener) {
		
		// If no prop is found (null), ReqData_getChargeInfo returns null, GetData then skips the
		// network, and Response reports GetChargeInfo_Fail with reset -1.
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		
		// start() is called before the URL check, so the listener sees start followed by a result
		// even when no request is sent.
		if (mListener != null)
			mListener.start();

		if (Brasaria_Statics.IsNull(mBillingUrl)) {
			Brasaria_Toast.makeText(mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_payurlerror", "string")),
					Toast.LENGTH_SHORT);
			// reset -2 marks a missing billing URL; Response uses -1 for an empty or failed reply.
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2,
					null);
			return;
		}
		
		// flag must be set before the request is built, because ReqData_head reads it to choose
		// the interfaceId.
		flag = net_flag_getcharge;
		mTask = new ExecuteTask();
		mTask.execute(ReqData_getChargeInfo());
	}



	/**
	 * 获取用户计费信息  新计费
	 */
	public void start_getChargeInfo_new(String propid,String propname,String propcount,String chargeCash,
			String currencyType,String Params, String gameurl,String virtualCoinUnit,String virtualCoin, 
			final GetChargeInfo_Listener listener) {
		
		mPropInfo = Brasaria_Entry_Model.getInstance().getPropInfo(propid);
		
		ExtendParams = Params;
		Gameurl = gameurl;
		mListener = listener;
		
		if (mListener != null)
			mListener.start();

		if (Brasaria_Statics.IsNull(mBillingUrl)) {
			Brasaria_Toast.makeText(mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_payurlerror", "string")),
					Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2,
					null);
			return;
		}
		
		flag = net_flag_getcharge;
		mTask = new ExecuteTask();
		// The options come from the arguments, not from the stored prop, so no packId is sent and
		// a missing prop does not stop the request.
		mTask.execute(ReqData_getChargeInfo_new(propid, propname, propcount, chargeCash, currencyType, virtualCoinUnit, virtualCoin));
	}

	private String ReqData_getChargeInfo_new(String propid, String propname, String propcount, String chargeCash,
			String currencyType,String virtualCoinUnit, String virtualCoin) {
		JSONObject jObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try {
			
		    // chargeCash and currencyType are put as given, without the nullToEmpty defaulting
		    // used for the other fields.
		    optionsObject.put("chargeCash", chargeCash);
		    optionsObject.put("currencyType", currencyType);
			optionsObject.put("propId", nullToEmpty(propid));
			optionsObject.put("virtualCoinUnit", blankToMinusOne(virtualCoinUnit));
			optionsObject.put("virtualCoin", blankToMinusOne(virtualCoin));
			optionsObject.put("propName", nullToEmpty(propname));
			optionsObject.put("propCount", nullToEmpty(propcount));
			optionsObject.put("sdkVersion",
					nullToEmpty(Brasaria_Statics.SDKVER));
			optionsObject.put("userId", nullToEmpty(mUserInfo.getUserID()));
			optionsObject.put("roleId", nullToEmpty(mGameInfo.getRoleId()));
			optionsObject
					.put("roleName", nullToEmpty(mGameInfo.getRoleName()));
			optionsObject.put("gameType", nullToEmpty(GameInfo.GameType));
			optionsObject.put("gameServerId",
					nullToEmpty(mGameInfo.getGameServerId()));
			optionsObject.put("gameClientVersion",
					nullToEmpty(mGameInfo.getGameVersion()));
			optionsObject.put("extendParams", nullToEmpty(ExtendParams));
			optionsObject.put("deliverUrl", nullToEmpty(Gameurl));

			jObject.put("common", ReqData_head());
			jObject.put("options", optionsObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getChargeInfo()  = "
				+ jObject.toString());
		return jObject.toString();
	}
	/**
	 * 获取道具列表
	 */
	public void start_getPropList(final GetChargeInfo_Listener listener) {
		mListener = listener;
		if (mListener != null)
			mListener.start();

		if (Brasaria_Statics.IsNull(mBillingUrl)) {
			Brasaria_Toast.makeText(mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_payurlerror", "string")),
					Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2,
					null);
			return;
		}
		
		flag = net_flag_getproplist;
		mTask = new ExecuteTask();
		mTask.execute(ReqData_getPropList());
	}

	/**
	 * 创建head
	 */
	private JSONObject ReqData_head() {
		// Every request shares this header: the interfaceId follows flag, and the token, service,
		// channel, device group and locale come from the model, each null turned into an empty
		// string.
		JSONObject commonObject = new JSONObject();
		try {
			JSONObject deviceObject = new JSONObject();

			// An unknown flag leaves interfaceId out of the header entirely.
			switch (flag) {
			case net_flag_getcharge:
				commonObject.put("interfaceId", "0002");
				break;

			case net_flag_getproplist:
				commonObject.put("interfaceId", "0001");
				break;

			case net_flag_GiftExchange:
				commonObject.put("interfaceId", "0008");
				break;

			default:
				break;
			}

			commonObject.put("tokenId",
					nullToEmpty(mUserInfo.getUserToken()));
			commonObject.put("serviceId",
					nullToEmpty(Brasaria_Entry_Model.getInstance().localInitData.serviceId));
			commonObject.put("channelId",
					nullToEmpty(Brasaria_Entry_Model.getInstance().localInitData.channelId));
			commonObject.put("deviceGroupId",
					nullToEmpty(Brasaria_Entry_Model.getInstance().localInitData.deviceGroupId));
			commonObject.put("localeId",
					nullToEmpty(Brasaria_Entry_Model.getInstance().localInitData.localeId));

			// Only the mac and phone number are filled from the device info map; idfa and
			// deviceUniqueId are sent empty.
			deviceObject.put("mac",
					nullToEmpty(Brasaria_Statics.mMapPhoneInfo.get("p_info_mac")));
			deviceObject.put("idfa", "");
			deviceObject.put("deviceUniqueId", "");
			deviceObject.put("phoneNum",
					nullToEmpty(Brasaria_Statics.mMapPhoneInfo.get("p_info_number")));
			commonObject.put("device", deviceObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return commonObject;
	}

	/**
	 * 创建包
	 */
	private String ReqData_getChargeInfo() {

		// Returning null here makes GetData return null without contacting the server.
		if (mPropInfo == null) {
			return null;
		}
		JSONObject jObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try {
			optionsObject.put("packId", nullToEmpty(mPropInfo.packId));
			optionsObject.put("propId", nullToEmpty(mPropInfo.propId));
			optionsObject.put("sdkVersion",
					nullToEmpty(Brasaria_Statics.SDKVER));
			optionsObject.put("userId", nullToEmpty(mUserInfo.getUserID()));
			optionsObject.put("roleId", nullToEmpty(mGameInfo.getRoleId()));
			optionsObject
					.put("roleName", nullToEmpty(mGameInfo.getRoleName()));
			optionsObject.put("gameType", nullToEmpty(GameInfo.GameType));
			optionsObject.put("gameServerId",
					nullToEmpty(mGameInfo.getGameServerId()));
			optionsObject.put("gameClientVersion",
					nullToEmpty(mGameInfo.getGameVersion()));
			optionsObject.put("extendParams", nullToEmpty(ExtendParams));
			optionsObject.put("deliverUrl", nullToEmpty(Gameurl));

			jObject.put("common", ReqData_head());
			jObject.put("options", optionsObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getChargeInfo()  = "
				+ jObject.toString());
		return jObject.toString();
	}

	/**
	 * The prop-list request carries only the common header and an empty options object.
	 */
	private String ReqData_getPropList() {
		JSONObject jObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try {
			jObject.put("common", ReqData_head());
			jObject.put("options", optionsObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_getPropList()  = "
				+ jObject.toString());
		return jObject.toString();
	}
	
	/**
	 * 礼品券兑换
	 */
	public void start_GiftExchange(GetChargeInfo_Listener listener,String GiftCode,String url,String extendParams) {
		mListener = listener;
		if (mListener != null)
			mListener.start();

		if (Brasaria_Statics.IsNull(mBillingUrl)) {
			Brasaria_Toast.makeText(mContext,
					mContext.getString(Brasaria_GetResId.GetId(mContext,
							"brasaria_tip_payurlerror", "string")),
					Toast.LENGTH_SHORT);
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -2,
					null);
			return;
		}
		
		flag = net_flag_GiftExchange;
		mTask = new ExecuteTask();
		mTask.execute(ReqData_GiftExchange(GiftCode, url, extendParams));
	}
	
	/**
	 * 创建礼品券兑换包
	 */
	private String ReqData_GiftExchange(String GiftCode,String URL,String extendParams) {
		
		JSONObject jObject = new JSONObject();
		JSONObject optionsObject = new JSONObject();
		try {
			// The gift code is put unchanged; the other fields are defaulted with nullToEmpty.
			optionsObject.put("gamecode", GiftCode);
			optionsObject.put("userId", nullToEmpty(mUserInfo.getUserID()));
			optionsObject.put("roleId", nullToEmpty(mGameInfo.getRoleId()));
			optionsObject.put("roleName",nullToEmpty(mGameInfo.getRoleName()));
			optionsObject.put("gameServerId",nullToEmpty(mGameInfo.getGameServerId()));
			optionsObject.put("deliverUrl", nullToEmpty(URL));
		    optionsObject.put("extendParams", nullToEmpty(extendParams));
			jObject.put("common", ReqData_head());
			jObject.put("options", optionsObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logs.i("info", Log_Tag + "ReqData_GiftExchange()  = " + jObject.toString());
		return jObject.toString();
	}

	
	/**
	 * 获取数据
	 */
	private String GetData(String req) {
		// Runs on the AsyncTask worker thread; a null or empty request returns null without a
		// network call.
		if (req == null || req.length() == 0)
			return null;

		String result = null;
		// The request is DES-encrypted with Brasaria_Statics.SecretKey and sent as the form string
		// jsonStr=<ciphertext>&dk=<Brasaria_Statics.SecretDK>; the reply is decrypted with the
		// same key.
		String netstring = new Brasaria_Go_Http(mContext).Get_HttpString(
				mBillingUrl,
				"jsonStr="
						+ DK_CreateSecret.EncryptByDESFromStringKey(req,
								Brasaria_Statics.SecretKey)
						+ "&dk=" + Brasaria_Statics.SecretDK, false, true,
				Brasaria_Statics.getHeader(), 0);

		// A null reply is returned as null and becomes GetChargeInfo_Fail in Response.
		if (netstring != null) {
			
			result = DK_CreateSecret.DecryptByDESFromStringKey(netstring,
					Brasaria_Statics.SecretKey);
			Logs.i("info", Log_Tag + "des result == " + result);
		}
		
		return result;
	}

	/**
	 * 处理数据
	 */
	private void Response(String res) {

		// Runs on the main thread from onPostExecute; a null or empty reply fails with reset -1.
		if (res == null || res.length() == 0) {
			mListener.GetChargeInfo_Res(GetChargeInfo_Fail, -1, null);
			return;
		}

		JSONObject op = null;
		int status = 0;
		int reset = 0;
		// If common, options, status or reset is missing, parsing stops at that point. status and
		// reset keep any values already read (0 by default), op may be null, and the listener is
		// still called with them.
		try {
			JSONObject jObject = new JSONObject(res);
			JSONObject commObject = jObject.getJSONObject("common");
			op = jObject.getJSONObject("options");

			status = commObject.getInt("status");
			reset = commObject.getInt("reset");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Only a prop-list reply whose status equals GetChargeInfo_Success (1000) updates the
		// model's prop list; the other replies are only passed on.
		if (flag == net_flag_getproplist && status == GetChargeInfo_Success)
			Brasaria_Entry_Model.getInstance().setPropList(op);
		if (mListener != null)
			mListener.GetChargeInfo_Res(status, reset, op);
	}

	
	/**
	 * Turns null into an empty string so every field is still written to the request.
	 */
	private String nullToEmpty(String arg) {
		if (arg == null)
			arg = "";
		return arg;
	}
	
	/**
	 * Values that Brasaria_Statics.IsNull reports as blank are sent as "-1"; for example, a null
	 * virtualCoin becomes "-1".
	 */
	private String blankToMinusOne(String arg) {
		if (Brasaria_Statics.IsNull(arg))
			arg = "-1";
		return arg;
	}
	
	/**
	 * 后台任务
	 * 
	 */
	private class ExecuteTask extends AsyncTask<String, Void, String> {
		/**
		 * req[0] is the JSON built by a ReqData method; it is null for a charge request with no
		 * matching prop.
		 */
		protected String doInBackground(String... req) {
			return GetData(req[0]);
		}

		protected void onCancelled() {
		}

		/**
		 * Runs on the main thread, so the listener callbacks reached through Response run there
		 * too.
		 */
		protected void onPostExecute(String res) {
			String response;
			if (isCancelled())
				response = null;
			else
				response = res;
			Response(response);
		}
	}
}
