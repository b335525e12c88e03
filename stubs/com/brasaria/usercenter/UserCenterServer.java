// Stand-in for the brasaria user center (SnsSDKModel.USER_CENTER_URL), which cannot be reached:
// a plain HTTP server on 127.0.0.1 for the login upload. GET ...userLoginMgr.do?jsonStr={...}
// with interfaceId 0001 answers the dynamic params set for the game (setDynamicParams);
// 0002 records the login and answers the user id it issues for that game and platform data.
package com.brasaria.usercenter;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterServer implements HttpHandler {
	private final HttpServer mServer;
	private final Map<String, String> mDynamicParams = new HashMap<String, String>();
	private final Map<String, String> mUserIds = new HashMap<String, String>();
	private final List<JSONObject> mLogins = new ArrayList<JSONObject>();

	public UserCenterServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		mServer.createContext("/ucenter/uMember/userLoginMgr.do", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** The platform data keys (comma separated) the user center asks of a game's logins. */
	public synchronized void setDynamicParams(String gameKey, String params) {
		mDynamicParams.put(gameKey, params);
	}

	/** The login uploads (0002) received so far. */
	public synchronized List<JSONObject> logins() {
		return new ArrayList<JSONObject>(mLogins);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String answer;
		try {
			answer = answer(jsonStr(exchange.getRequestURI().getRawQuery())).toString();
		} catch (Exception e) {
			answer = "{\"code\":1,\"msg\":\"bad request\"}";
		}
		byte[] body = answer.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static JSONObject jsonStr(String query) throws Exception {
		for (String pair : query.split("&")) {
			if (pair.startsWith("jsonStr=")) {
				return new JSONObject(URLDecoder.decode(pair.substring(8), "UTF-8"));
			}
		}
		throw new IllegalArgumentException("no jsonStr");
	}

	private synchronized JSONObject answer(JSONObject request) throws Exception {
		String gameKey = request.optString("gameKey");
		String params = mDynamicParams.get(gameKey);
		JSONObject result = new JSONObject();
		if (params == null) {
			return result.put("code", 2).put("msg", "unknown gameKey");
		}
		String interfaceId = request.optString("interfaceId");
		if ("0001".equals(interfaceId)) {
			return result.put("code", 0).put("dynamicParams", params);
		}
		if ("0002".equals(interfaceId)) {
			mLogins.add(request);
			String user = gameKey + "|" + request.optString("userPlatformId") + "|" + request.opt("sdkParams");
			String userId = mUserIds.get(user);
			if (userId == null) {
				userId = String.valueOf(10001 + mUserIds.size());
				mUserIds.put(user, userId);
			}
			return result.put("code", 0).put("userId", userId);
		}
		return result.put("code", 3).put("msg", "unknown interfaceId");
	}
}
