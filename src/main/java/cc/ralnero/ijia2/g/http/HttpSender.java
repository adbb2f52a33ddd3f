/*
 * Sends a string body by HTTP POST with caller-supplied headers and one-second connect and read
 * timeouts, returning whether the send went through without an exception.
 */
package cc.ralnero.ijia2.g.http;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class HttpSender {

	private static final String TAG = HttpSender.class.getSimpleName();

	private static int connectTimeout = 1000;// 1 sec
	private static int readTimeout = 1000;// 1 sec

	public static boolean post(String uri, HashMap headers, String param) {

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setDoOutput(true);
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			for (Iterator it = headers.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				conn.setRequestProperty((String) entry.getKey(),
						(String) entry.getValue());
			}

			// Counts bytes in the platform default charset, which the OutputStreamWriter below
			// also encodes with, so the declared length matches the body.
			conn.setRequestProperty("Content-Length",
					Integer.toString(param.getBytes().length));

			try {
				OutputStreamWriter writer = null;
				try {
					writer = new OutputStreamWriter(conn.getOutputStream());
					writer.write(param);
					writer.flush();
					// Reading the response code completes the exchange; a failure here is ignored,
					// so the method still returns true.
					try {
						conn.getResponseCode();
					} catch (IOException eIgnored) {
					}
				} catch (Exception e) {
					// A failure opening or writing the stream gives false, while the finally
					// blocks still close the writer and disconnect.
					return false;
				} finally {
					if (writer != null) {
						try {
							writer.close();
						} catch (IOException ioeIgnored) {
						}
					}
				}
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		} catch (Exception e) {
			// Also catches a malformed URL, a null headers map or a null param, all of which give
			// false.
			return false;
		}
		return true;
	}

}
