/*
 * Fluent builder that collects HTTP header name-value pairs in a map, then hands that same map to
 * a new HttpRequest on build.
 */
package cc.ralnero.ijia2.g.http;

import java.util.HashMap;

public final class HttpRequestBuilder {

	HashMap headers;

	public HttpRequestBuilder() {
		headers = new HashMap();
	}

	public HttpRequest build() {
		return new HttpRequest(this);
	}

	/**
	 * Each setter overwrites any earlier value for its header and returns this for chaining.
	 */
	public HttpRequestBuilder setConnection(String connection) {
		headers.put("Connection", connection);
		return this;
	}

	public HttpRequestBuilder setAuthorization(String auth) {
		headers.put("Authorization", auth);
		return this;
	}

	public HttpRequestBuilder setContentType(String contentType) {
		headers.put("Content-Type", contentType);
		return this;
	}

}
