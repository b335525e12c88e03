/*
 * Stand-in for the old Weibo SDK's com.weibo.sdk.android.net.AsyncWeiboRunner: makes the HTTP
 * call on a worker thread and reports it to a RequestListener.
 * Setting: the system property weibo.sdk.server (e.g. "http://127.0.0.1:8080"), when set,
 * replaces the scheme and host of every URL it is given, keeping the path, so that a Weibo API
 * server on this machine answers instead of api.weibo.com.
 */
package com.weibo.sdk.android.net;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

public class AsyncWeiboRunner {

	public static final String SERVER_PROPERTY = "weibo.sdk.server";

	/** httpMethod is "GET" (parameters in the query) or "POST" (parameters as a form body). */
	public static void request(final String url, final WeiboParameters params,
			final String httpMethod, final RequestListener listener) {
		new Thread() {
			@Override
			public void run() {
				try {
					String body = params.encodeUrl();
					String target = url;
					String server = System.getProperty(SERVER_PROPERTY);
					if (server != null && server.length() > 0)
						target = server + URI.create(url).getRawPath();
					boolean post = "POST".equalsIgnoreCase(httpMethod);
					if (!post && body.length() > 0)
						target = target + "?" + body;
					HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod(post ? "POST" : "GET");
					if (post) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					if (in != null) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0;)
							answer.write(buf, 0, n);
						in.close();
					}
					conn.disconnect();
					if (code == HttpURLConnection.HTTP_OK)
						listener.onComplete(answer.toString("UTF-8"));
					else
						listener.onError(new WeiboException(answer.toString("UTF-8")));
				} catch (IOException e) {
					listener.onIOException(e);
				}
			}
		}.start();
	}
}
