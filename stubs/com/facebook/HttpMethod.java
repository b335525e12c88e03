/*
 * Stand-in for the Facebook 3.x SDK (com.facebook): the HTTP method of a graph request.
 */
package com.facebook;

public enum HttpMethod {
	GET, POST, DELETE
}
