/*
 * Checks NetUtil's GET helpers against a real HTTP server on the loopback address. A body comes
 * back only for a 200 reply, and a 404 or a null URL gives null. A timeout passed to
 * buildHttpGetRequest ends up in the request's http.connection.timeout parameter.
 */
package com.brasaria.sdk.snssdk.util;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Test;

public class NetUtilTest {
	@Test
	public void returnsBodyOfOkOnlyAndPassesTimeout() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "hello".getBytes("UTF-8");
			// Every path gets the same "hello" body, so only the status code separates /ok from
			// /gone.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/ok") ? 200 : 404,
					body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("hello", NetUtil.getHttpRequest(base + "/ok", 2000));
			assertNull(NetUtil.getHttpRequest(base + "/gone"));
			assertNull(NetUtil.getHttpRequest(null));
			assertEquals(1234, NetUtil.buildHttpGetRequest(base, 1234).getParams()
					.getIntParameter("http.connection.timeout", -1));
		} finally {
			server.stop(0);
		}
	}
}
