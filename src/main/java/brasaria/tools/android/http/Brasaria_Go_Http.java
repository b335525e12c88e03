package brasaria.tools.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import brasaria.tools.android.logs.Logs;

public class Brasaria_Go_Http {
	private static final int DEFAULT_TIMEOUT = 15000;

	public Brasaria_Go_Http(Context context) {
	}

	/**
	 * Sends params to url (as the query when isGet, else as a form body) and returns the body
	 * of a 200 answer, or null. timeout in ms, 0 for the default.
	 */
	public String Get_HttpString(String url, String params, boolean isGet,
			boolean followRedirects, Map<String, String> header, int timeout) {
		HttpURLConnection conn = null;
		try {
			String u = url;
			if (isGet && params != null && params.length() > 0)
				u += (url.contains("?") ? "&" : "?") + params;
			conn = (HttpURLConnection) new URL(u).openConnection();
			int t = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
			conn.setConnectTimeout(t);
			conn.setReadTimeout(t);
			conn.setInstanceFollowRedirects(followRedirects);
			if (header != null)
				for (Map.Entry<String, String> h : header.entrySet())
					conn.setRequestProperty(h.getKey(), h.getValue());
			if (!isGet) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write((params == null ? "" : params).getBytes("UTF-8"));
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				bos.write(buf, 0, n);
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Logs.e("Brasaria_Go_Http", url + " : " + e);
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
