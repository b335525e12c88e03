/*
 * Stand-in for the Facebook 3.x SDK (com.facebook.model): a user as the graph answers it.
 * Response.getGraphObjectAs backs it with the answer's JSON.
 */
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();

	/** The answer's value under that name: a String, a number, or a JSONObject/JSONArray. */
	Object getProperty(String propertyName);
}
