/*
 * Stand-in for the brasaria billing server (a game's billing service: not rebuilt), the billing
 * part of Brasaria_StubServer, on /gameClient/main.do: 0001 the prop list (packId, propId),
 * 0002 an order (an order id and its pay page URL on this server), 0008 a gift code exchange.
 * It keeps its props, the orders it issued and the gift codes used. It takes no money: every
 * order stays unpaid. The pay page /gameClient/pay.do offers the gateway's pay types as links
 * whose "#&data=" payload (DES under the protocol's key) the SDK's gateway dialog reads.
 */
package brasaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import brasaria.android.pay.Brasaria_Statics;
import brasaria.tools.android.secret.DK_CreateSecret;

public class Brasaria_StubBilling implements Brasaria_StubServer.Route, HttpHandler {
	public static final int NO_PROP = 1201, BAD_CASH = 1202, GIFT_USED = 1203;
	static final String ALIPAY = "2103910000140134", WXPAY = "2105440000140000";

	private final Brasaria_StubServer mServer;
	private final JSONArray mProps = new JSONArray();
	private final Map<String, JSONObject> mOrders = new HashMap<String, JSONObject>();
	private final Set<String> mGifts = new HashSet<String>();
	private int mNextOrder = 1;

	public Brasaria_StubBilling(Brasaria_StubServer server, HttpServer http) {
		mServer = server;
		server.route("/gameClient/main.do", this);
		http.createContext("/gameClient/pay.do", this);
		addProp("1", "101", "100 diamonds", "6");
		addProp("1", "102", "600 diamonds", "30");
	}

	private void addProp(String packId, String propId, String name, String cash) {
		try {
			mProps.put(new JSONObject().put("packId", packId).put("propId", propId)
					.put("propName", name).put("chargeCash", cash));
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public synchronized JSONObject answer(JSONObject common, JSONObject options) throws JSONException {
		String interfaceId = common.optString("interfaceId");
		if (interfaceId.equals("0001"))
			return Brasaria_StubServer.reply(Brasaria_StubServer.OK,
					new JSONObject().put("propList", new JSONArray(mProps.toString())));
		if (interfaceId.equals("0008")) {
			String code = options.optString("gamecode");
			if (code.length() == 0)
				return Brasaria_StubServer.reply(Brasaria_StubServer.BAD_CODE, null);
			if (!mGifts.add(code))
				return Brasaria_StubServer.reply(GIFT_USED, null);
			return Brasaria_StubServer.reply(Brasaria_StubServer.OK, new JSONObject()
					.put("gamecode", code).put("roleId", options.optString("roleId")));
		}
		if (!interfaceId.equals("0002"))
			return Brasaria_StubServer.reply(-1, null);
		JSONObject order = new JSONObject(options.toString());
		if (options.has("packId")) { // an order for a listed prop
			JSONObject prop = null;
			for (int i = 0; i < mProps.length(); i++) {
				JSONObject p = mProps.getJSONObject(i);
				if (p.getString("packId").equals(options.getString("packId"))
						&& p.getString("propId").equals(options.optString("propId")))
					prop = p;
			}
			if (prop == null)
				return Brasaria_StubServer.reply(NO_PROP, null);
			order.put("propName", prop.get("propName")).put("chargeCash", prop.get("chargeCash"));
		}
		try {
			if (Double.parseDouble(order.optString("chargeCash")) <= 0)
				return Brasaria_StubServer.reply(BAD_CASH, null);
		} catch (NumberFormatException e) {
			return Brasaria_StubServer.reply(BAD_CASH, null);
		}
		String orderId = String.format("%08d", mNextOrder++);
		order.put("orderId", orderId);
		mOrders.put(orderId, order);
		return Brasaria_StubServer.reply(Brasaria_StubServer.OK, new JSONObject().put("orderId", orderId)
				.put("propId", order.optString("propId")).put("payUrl", payUrl(orderId)));
	}

	private String payUrl(String orderId) {
		return mServer.base() + "/gameClient/pay.do?orderId=" + orderId;
	}

	private static String gateway(String driverId, JSONObject data) throws JSONException {
		return "#&data=" + DK_CreateSecret.EncryptByDESFromStringKey(new JSONObject()
				.put("driverid", driverId).put("data", data).toString(), Brasaria_Statics.SecretKey);
	}

	/** The pay page of an order: its pay types and a way back to the game. */
	private synchronized String page(String orderId) throws JSONException {
		JSONObject order = mOrders.get(orderId);
		if (order == null)
			return "<html><body><p>No such order.</p><a href=\"?page=fail&event=close\">Back</a></body></html>";
		String url = payUrl(orderId);
		String alipay = "partner=\"brasaria\"&out_trade_no=\"" + orderId + "\"&subject=\""
				+ order.optString("propName") + "\"&total_fee=\"" + order.optString("chargeCash") + "\"";
		String nonce = Long.toHexString(System.nanoTime());
		String stamp = String.valueOf(System.currentTimeMillis() / 1000);
		JSONObject wx = new JSONObject().put("appid", "wxbrasaria").put("appkey", "")
				.put("partnerid", "brasaria").put("prepayid", "prepay" + orderId)
				.put("package", "Sign=WXPay").put("noncestr", nonce).put("timestamp", stamp)
				.put("sign", Integer.toHexString((orderId + nonce + stamp).hashCode()));
		return "<html><body><h1>Order " + orderId + "</h1><p>" + order.optString("propName") + ": "
				+ order.optString("chargeCash") + "</p>"
				+ "<p><a href=\"" + url + gateway(ALIPAY, new JSONObject().put("alipayData", alipay))
				+ "\">Alipay</a></p><p><a href=\"" + url + gateway(WXPAY, wx) + "\">WeChat</a></p>"
				+ "<p><a href=\"" + url + "&page=index&event=close\">Back to the game</a></p></body></html>";
	}

	public void handle(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getQuery(), orderId = "";
		for (String kv : (q == null ? "" : q).split("&"))
			if (kv.startsWith("orderId="))
				orderId = kv.substring(8);
		byte[] out;
		try {
			out = page(orderId).getBytes("UTF-8");
		} catch (JSONException e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(HttpURLConnection.HTTP_OK, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}
}
