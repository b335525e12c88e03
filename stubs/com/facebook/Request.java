/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): a graph API request. It makes the HTTP call
 * (graph path, parameters and the session's access token; GET or DELETE in the query, POST in a
 * form body) to Settings.getGraphBaseUrl() off the main thread, and calls back on the main thread.
 */
package com.facebook;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends each request as its own HTTP call to the graph base URL on one worker thread, and posts
 * each callback to the main thread as soon as that request's answer arrives.
 */
public class Request {
	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public interface Callback {
		void onCompleted(Response response);
	}

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public final void executeAsync() {
		executeBatchAsync(this);
	}

	/** Runs the requests one after another on a worker thread. */
	public static void executeBatchAsync(final Request... requests) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread("Facebook Request") {
			@Override
			public void run() {
				// Unlike the Facebook SDK, which sends several requests as one batch call and
				// answers them together, this stub sends them one by one and calls back after
				// each.
				for (final Request request : requests) {
					final Response response = request.execute();
					if (request.callback != null) {
						mainHandler.post(new Runnable() {
							public void run() {
								request.callback.onCompleted(response);
							}
						});
					}
				}
			}
		}.start();
	}

	private Response execute() {
		Uri.Builder query = new Uri.Builder();
		if (parameters != null) {
			for (String key : parameters.keySet()) {
				query.appendQueryParameter(key, String.valueOf(parameters.get(key)));
			}
		}
		if (session != null && session.getAccessToken() != null) {
			query.appendQueryParameter("access_token", session.getAccessToken());
		}
		String encoded = query.build().getEncodedQuery();
		encoded = encoded == null ? "" : encoded;
		boolean post = httpMethod == HttpMethod.POST;
		try {
			URL url = new URL(Settings.getGraphBaseUrl() + graphPath + (post ? "" : "?" + encoded));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(httpMethod.name());
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(encoded.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
			}
			connection.disconnect();
			return Response.fromHttp(status, body.toString("UTF-8"));
		} catch (IOException e) {
			return new Response(null, new FacebookRequestError(-1, -1, null, e.toString()));
		}
	}
}
