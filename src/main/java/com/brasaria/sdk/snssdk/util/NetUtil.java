package com.brasaria.sdk.snssdk.util;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 *
 * 类名: NetUtil </br>
 */
public class NetUtil {

	/**
	 * 默认链接超时10s
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT = 10000;

	/**
	 *
	 * 方法描述：发送http请求
	 *
	 * @param url
	 * @param timeOutPrams
	 * @return 字符串
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static String getHttpRequest(String url, int... timeOutPrams)
			throws ClientProtocolException, IOException, ParseException {
		// Returns null when url is null. Each call builds a new DefaultHttpClient, so no
		// connection or cookie state is shared between calls; its connections close after it.
		String retVal = null;
		if (url != null) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpUriRequest = buildHttpGetRequest(url,
					timeOutPrams);
			try {
				retVal = getHttpRequest(httpClient, httpUriRequest);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return retVal;
	}

	/**
	 *
	 * 方法描述：构造HttpUriRequest
	 *
	 * @param url
	 * @param timeOutPrams
	 * @return HttpUriRequest
	 * @throws IllegalArgumentException
	 */
	public static HttpUriRequest buildHttpGetRequest(String url,
			int... timeOutPrams) throws IllegalArgumentException {
		HttpUriRequest retVal = null;
		if (url != null) {
			HttpGet httpGet = new HttpGet(url);
			// Only the first vararg is read and later ones are ignored. A missing or negative
			// value falls back to 10000 ms. Zero is accepted, and HttpClient treats 0 as no
			// connect timeout.
			int timeOut = DEFAULT_CONNECTION_TIMEOUT;
			if (timeOutPrams != null && timeOutPrams.length > 0
					&& timeOutPrams[0] >= 0) {
				timeOut = timeOutPrams[0];
			}
			// "http.connection.timeout" is HttpClient's connect timeout in milliseconds. It does
			// not limit how long reading the response may take.
			HttpUriRequestBuilder request = new HttpUriRequestBuilder(httpGet)
					.setParameter("http.connection.timeout",
							timeOut);
			retVal = request.build();
		}
		return retVal;
	}

	/**
	 *
	 * 方法描述：发送http请求
	 *
	 * @param url
	 * @param timeOutPrams
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse baseRequestHttpGet(String url,
			int... timeOutPrams) throws ClientProtocolException, IOException {
		HttpResponse retVal = null;
		if (url != null) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpUriRequest httpUriRequest = buildHttpGetRequest(url,
					timeOutPrams);
			// The caller receives the raw response and must consume its entity to release the
			// connection.
			retVal = httpClient.execute(httpUriRequest);
		}
		return retVal;
	}

	/**
	 *
	 * 方法描述：发送http，并返回response
	 *
	 * @param httpUriRequest
	 * @return HttpResponse
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static HttpResponse baseRequestHttpGet(HttpUriRequest httpUriRequest)
			throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		return httpClient.execute(httpUriRequest);
	}

	/**
	 *
	 * 方法描述：发送http请求
	 *
	 * @param httpClient
	 * @param httpUriRequest
	 * @return 字符串
	 * @throws ClientProtocolException
	 * @throws IOException
	 * @throws ParseException
	 */
	public static String getHttpRequest(HttpClient httpClient,
			HttpUriRequest httpUriRequest) throws ClientProtocolException,
			IOException, ParseException {
		String retVal = null;
		if (httpClient != null && httpUriRequest != null) {
			HttpResponse httpResponse = httpClient.execute(httpUriRequest);
			if (httpResponse != null) {
				StatusLine statusLine = httpResponse.getStatusLine();
				// A response with no status line is treated as 200, so its body is still read.
				int statusCode = HttpStatus.SC_OK;
				if (statusLine != null) {
					statusCode = statusLine.getStatusCode();
				}
				// For any non-200 status the body is not read and null is returned.
				if (statusCode == HttpStatus.SC_OK) {
					retVal = EntityUtils.toString(httpResponse.getEntity());
				}
			}
		}
		return retVal;
	}

	/**
	 * Changes the wrapped request in place; build() returns that same object. If the wrapped
	 * request is null, every setter does nothing.
	 */
	public static class HttpUriRequestBuilder {
		private HttpUriRequest mHttpUriRequest;

		public HttpUriRequestBuilder(HttpUriRequest httpUriRequest) {
			this.mHttpUriRequest = httpUriRequest;
		}

		public HttpUriRequest build() {
			return this.mHttpUriRequest;
		}

		/**
		 * value 为 null 时不添加该请求头
		 */
		public HttpUriRequestBuilder addHeader(String name,
				String value) {
			if (value == null) {
				return this;
			}
			if (mHttpUriRequest != null) {
				mHttpUriRequest.addHeader(name, value);
			}
			return this;
		}

		/**
		 * Writes into the request's own HttpParams, so the value overrides the client default for
		 * this request only.
		 */
		public HttpUriRequestBuilder setParameter(String name, int value) {
			if (mHttpUriRequest != null) {
				mHttpUriRequest.getParams().setIntParameter(name, value);
			}
			return this;
		}

	}
}
