/*
 * Holds the header map built by HttpRequestBuilder, sharing that same map rather than a copy.
 */
package cc.ralnero.ijia2.g.http;

import java.util.HashMap;

public class HttpRequest {
	private HashMap headers;

	HttpRequest(HttpRequestBuilder builder) {
		headers = builder.headers;
	}

	public HashMap getHeaders() {
		return headers;
	}
}
