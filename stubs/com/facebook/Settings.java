/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the setting that names the graph API's base
 * URL, which Request calls. A run points it at a graph server on this machine.
 */
package com.facebook;

public final class Settings {
	private static String graphBaseUrl = "https://graph.facebook.com/";

	public static String getGraphBaseUrl() {
		return graphBaseUrl;
	}

	/** The base URL ends with "/"; graph paths such as "me/feed" follow it. */
	public static void setGraphBaseUrl(String url) {
		graphBaseUrl = url;
	}
}
