/*
 * Fluent builder that gathers network settings and renders them as a form-encoded query string.
 * build passes the builder to ConfigRequest, which calls buildQuery right away. The parameters
 * follow a fixed order that starts with the netmode pair. Each parameter is added only when its
 * fields are set, and the query always ends with net_commit=1 and reconn=1. Only the SSID and the
 * Wi-Fi password are URL-encoded.
 */
package cc.ralnero.ijia2.wifi;

import cc.ralnero.ijia2.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class ConfigBuilder {
	String ssid;

	WifiSecurity wifiSecurity;
	String wifiPassword;

	DhcpMode dhcpMode;
	String ipAddress;
	String netmask;
	String gateway;

	String dns;
	String dns2;

	WorkMode workMode;
	RemoteProtocol remoteProtocol;
	String remoteIp;
	/**
	 * The value -1 means unset. remoteip and remoteport are appended only as a pair.
	 */
	int remotePort = -1;
	private String c2RemoteIp;
	private int c2Port = -1;
	private C2Mode c2Mode;
	private C2Protocol c2Protocol;

	private NetMode netMode;
	private boolean dhcpEnabled = false;
	private String dhcpStartIp;
	private String dhcpEndIp;
	private String dhcpNetmask;
	private String dhcpGateway;
	private String dhcpDns;
	private String dhcpDns2;

	/**
	 * buildQuery dereferences netMode, so it must not be null.
	 */
	public ConfigBuilder(NetMode netMode) {
		this.netMode = netMode;
	}

	/**
	 * For example, a WIRELESS builder with ssid "Home", WPA2_AES, password "pw", DYNAMIC and
	 * CLIENT yields
	 * "netmode=2&wifi_conf=Home,wpa2_aes,pw&dhcpc=1&mode=client&net_commit=1&reconn=1".
	 */
	final String buildQuery() {
		StringBuilder sb = new StringBuilder(netMode.getValue());
		// wifi_conf needs both the SSID and the security type. Without a password, the trailing
		// comma stays. Encoding turns a space into + and a comma inside the SSID into %2C, so the
		// literal separator commas stay unambiguous.
		if (ssid != null && wifiSecurity != null) {
			String wifiConf = "wifi_conf=" + encode(ssid);
			wifiConf += ",";
			wifiConf += wifiSecurity.getValue();
			wifiConf += ",";
			if (wifiPassword != null) {
				sb.append("&" + wifiConf + encode(wifiPassword));
			} else {
				sb.append("&" + wifiConf);
			}
		}
		if (dhcpEnabled) {
			sb.append("&dhcpd=1");
		}
		if (dhcpStartIp != null && dhcpEndIp != null && dhcpNetmask != null && dhcpGateway != null) {
			sb.append("&" + "dhcpd_ip=" + dhcpStartIp + "," + dhcpEndIp + "," + dhcpNetmask + "," + dhcpGateway);
		}
		if (dhcpDns != null) {
			String dnsConf = "dhcpd_dns=" + dhcpDns;
			dnsConf += ",";
			if (dhcpDns2 != null) {
				sb.append("&" + dnsConf + dhcpDns2);
			} else {
				sb.append("&" + dnsConf);
			}
		}

		// net_ip and net_dns are written only for STATIC mode. net_ip needs all three values, and
		// net_dns keeps a trailing comma when dns2 is absent. These values are not encoded.
		if (dhcpMode != null) {
			sb.append("&" + dhcpMode.toParam());
			if (dhcpMode == DhcpMode.STATIC) {
				if (ipAddress != null && netmask != null && gateway != null) {
					String net_ip = "net_ip=" + ipAddress + "," + netmask + "," + gateway;
					sb.append("&" + net_ip);
				}
				if (dns != null) {
					String net_dns = "net_dns=" + dns;
					net_dns += ",";
					if (dns2 != null) {
						sb.append("&" + net_dns + dns2);
					} else {
						sb.append("&" + net_dns);
					}
				}
			}
		}
		if (workMode != null) {
			sb.append("&" + workMode.toParam());
		}
		if (remoteProtocol != null) {
			sb.append("&" + remoteProtocol.toParam());
		}
		if (remoteIp != null && remotePort != -1) {
			sb.append("&remoteip=" + remoteIp);
			sb.append("&remoteport=" + remotePort);
		}
		if (c2Mode != null) {
			sb.append("&" + c2Mode.toParam());
		}
		if (c2Protocol != null) {
			sb.append("&" + c2Protocol.toParam());
		}
		if (c2RemoteIp != null) {
			sb.append("&C2_remoteip=" + c2RemoteIp);
		}
		if (c2Port != -1) {
			sb.append("&C2_port=" + c2Port);
		}

		sb.append("&net_commit=1");
		sb.append("&reconn=1");

		LogUtil.log("HTTP POST", sb.toString());
		return sb.toString();
	}

	/**
	 * The query string is fixed at this call, so later setter calls do not change a request that
	 * has already been built.
	 */
	public ConfigRequest build() {
		return new ConfigRequest(this);
	}

	/**
	 * Every Java platform must support UTF-8, so the exception branch only satisfies the checked
	 * signature.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public ConfigBuilder setC2Port(int c2Port) {
		this.c2Port = c2Port;
		return this;
	}

	public ConfigBuilder setC2Mode(C2Mode c2Mode) {
		this.c2Mode = c2Mode;
		return this;
	}

	public ConfigBuilder setC2Protocol(C2Protocol c2Protocol) {
		this.c2Protocol = c2Protocol;
		return this;
	}


	public ConfigBuilder setWifiSecurity(WifiSecurity wifiSecurity) {
		this.wifiSecurity = wifiSecurity;
		return this;
	}

	public ConfigBuilder setDhcpMode(DhcpMode dhcpMode) {
		this.dhcpMode = dhcpMode;
		return this;
	}

	public ConfigBuilder setWorkMode(WorkMode workMode) {
		this.workMode = workMode;
		return this;
	}

	public ConfigBuilder setRemoteProtocol(RemoteProtocol remoteProtocol) {
		this.remoteProtocol = remoteProtocol;
		return this;
	}

	public ConfigBuilder setSsid(String ssid) {
		this.ssid = ssid;
		return this;
	}

	public ConfigBuilder setRemotePort(int remotePort) {
		this.remotePort = remotePort;
		return this;
	}

	public ConfigBuilder setWifiPassword(String wifiPassword) {
		this.wifiPassword = wifiPassword;
		return this;
	}

	public ConfigBuilder setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
		return this;
	}

	public ConfigBuilder setNetmask(String netmask) {
		this.netmask = netmask;
		return this;
	}

	public ConfigBuilder setGateway(String gateway) {
		this.gateway = gateway;
		return this;
	}

	public ConfigBuilder setDns(String dns) {
		this.dns = dns;
		return this;
	}

	public ConfigBuilder setDns2(String dns2) {
		this.dns2 = dns2;
		return this;
	}

	public ConfigBuilder setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
		return this;
	}

}
