/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the answer to a graph request, its JSON object
 * or its error.
 */
package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

public class Response {
	private final JSONObject graphObject;
	private final FacebookRequestError error;

	Response(JSONObject graphObject, FacebookRequestError error) {
		this.graphObject = graphObject;
		this.error = error;
	}

	static Response fromHttp(int status, String body) {
		JSONObject json = null;
		try {
			json = new JSONObject(body);
		} catch (JSONException e) {
			// not a JSON object
		}
		JSONObject error = json == null ? null : json.optJSONObject("error");
		if (error != null) {
			return new Response(null, new FacebookRequestError(status, error.optInt("code", -1),
					error.optString("type", null), error.optString("message", null)));
		}
		if (status >= 400 || json == null) {
			return new Response(null, new FacebookRequestError(status, -1, null, body));
		}
		return new Response(json, null);
	}

	public final FacebookRequestError getError() {
		return error;
	}

	/**
	 * The answer as the given interface (such as GraphUser): getProperty(name) reads that name,
	 * a getter such as getFirstName() reads "first_name"; null when there is no answer.
	 */
	public final <T> T getGraphObjectAs(Class<T> graphObjectClass) {
		if (graphObject == null) {
			return null;
		}
		return graphObjectClass.cast(Proxy.newProxyInstance(graphObjectClass.getClassLoader(),
				new Class<?>[] { graphObjectClass }, new InvocationHandler() {
					// Every interface method is read as a getter here; the SDK's graph object
					// proxy also handles setters and asMap.
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						if (method.getDeclaringClass() == Object.class) {
							return method.invoke(graphObject, args);
						}
						String name = method.getName();
						String key = name.equals("getProperty") ? (String) args[0]
								: name.substring(3).replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.US);
						Object value = graphObject.isNull(key) ? null : graphObject.opt(key);
						return value != null && method.getReturnType() == String.class ? value.toString() : value;
					}
				}));
	}
}
