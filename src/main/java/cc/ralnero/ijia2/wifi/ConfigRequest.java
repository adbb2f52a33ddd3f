/*
 * Snapshot of a ConfigBuilder whose form body is computed at construction. send posts that body
 * form-encoded to a fixed configuration path on the gateway host. The request uses Basic
 * authorization and Connection: close, and send returns HttpSender.post's result.
 */
package cc.ralnero.ijia2.wifi;

import cc.ralnero.ijia2.g.http.HttpRequestBuilder;
import cc.ralnero.ijia2.g.http.HttpSender;

public class ConfigRequest {
	private String requestBody;

	private String wifiSsid;
	private String wifiPassword;;
	private WifiSecurity wifiSecurity;
	private DhcpMode dhcpMode;
	private String ipAddress;
	private String netmask;
	private String gateway;
	private String dns;
	private String dns2;
	private WorkMode workMode;
	private RemoteProtocol remoteProtocol;
	private String remoteIp;
	private int remotePort;

	ConfigRequest(ConfigBuilder builder) {
		requestBody = builder.buildQuery();
		wifiSsid = builder.ssid;
		wifiSecurity = builder.wifiSecurity;
		wifiPassword = builder.wifiPassword;
		dhcpMode = builder.dhcpMode;
		ipAddress = builder.ipAddress;
		netmask = builder.netmask;
		gateway = builder.gateway;
		dns = builder.dns;
		dns2 = builder.dns2;
		workMode = builder.workMode;
		remoteProtocol = builder.remoteProtocol;
		remoteIp = builder.remoteIp;
		remotePort = builder.remotePort;
	}

	private String getRequestBody() {
		return requestBody;
	}
	
	public static boolean send(ConfigRequest request) {
		HttpRequestBuilder builder = new HttpRequestBuilder();
		// The host comes from the system property gateway.address, with a built-in default when
		// the property is unset.
		return HttpSender.post("http://" + System.getProperty("gateway.address", "192.168.16.254") + "/goform/ser2netconfigAT"
				, builder.setConnection("close")
				.setAuthorization("Basic YWRtaW46YWRtaW4=")
				.setContentType("application/x-www-form-urlencoded").build().getHeaders()
				, request.getRequestBody());
	}
}
