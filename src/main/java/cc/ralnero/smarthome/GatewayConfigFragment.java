/*
 * Collects a gateway's network settings on a setup screen and sends them through
 * GatewayConfigTask. onCreateView shows a progress dialog and starts a Wi-Fi scan. Its
 * WifiScanCallback appends found networks to wifiList and hides the dialog, while onItemSelected
 * shows or hides the password and static-IP groups as the spinners change. When the 'next' menu
 * item is picked, buildConfig turns the visible fields into a ConfigRequest, or shows a message
 * and returns null. A non-null request goes to a new GatewayConfigTask, which reports back through
 * handleResult. onAttach must run before onCreateView, because the stored activity builds the
 * progress dialog.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.f.setup.SetupStep;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.protocol.ConnectionState;
import cc.ralnero.ijia2.protocol.NetworkType;
import cc.ralnero.ijia2.util.IpUtils;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.ProgressDialog2;
import cc.ralnero.ijia2.wifi.C2Mode;
import cc.ralnero.ijia2.wifi.C2Protocol;
import cc.ralnero.ijia2.wifi.ConfigBuilder;
import cc.ralnero.ijia2.wifi.ConfigRequest;
import cc.ralnero.ijia2.wifi.DhcpMode;
import cc.ralnero.ijia2.wifi.NetMode;
import cc.ralnero.ijia2.wifi.RemoteProtocol;
import cc.ralnero.ijia2.wifi.WifiScanner;
import cc.ralnero.ijia2.wifi.WifiSecurity;
import cc.ralnero.ijia2.wifi.WorkMode;

import java.util.ArrayList;
import java.util.List;

public class GatewayConfigFragment extends CallbackFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

    private EditText ssidEdit;

    private Spinner securitySpinner;

    private EditText passwordEdit;

    private Spinner ipTypeSpinner;

    private EditText ipAddrEdit;

    private EditText maskEdit;

    private EditText gatewayEdit;

    private EditText primaryDnsEdit;

    private EditText secondaryDnsEdit;

    /**
     * Package-private so ProgressRunnable2 can show or cancel it; it stays null until onCreateView
     * creates it.
     */
    ProgressDialog2 progressDialog;

    private Activity activity;

    private TextView hintView;

    private TextView ssidOther;

    private Spinner ssidSpinner;

    private ArrayAdapter wifiAdapter;

    /**
     * Backing list of wifiAdapter: index 0 holds the placeholder added in onCreateView and
     * WifiScanCallback appends scan results after it, so buildConfig treats spinner position 0 as
     * no choice.
     */
    List wifiList ;

    /**
     * Stays -1 unless the constructor enables remote; only createConfig reads it, and only in
     * CONNECTION mode.
     */
    private int portNumber = -1;

    /**
     * Decides whether createConfig adds the remote client settings, and is also passed to
     * GatewayConfigTask for its handshake packet.
     */
    private ConnectionState connectionMode;

    private String serverHost;

    private NetworkType networkType;

    private View ssidGroup;

    private View securityGroup;

    private View passwordGroup;

    private View ipAddrGroup;

    private View maskGroup;

    private View gatewayGroup;

    private View primaryDnsGroup;

    private View secondaryDnsGroup;

    /**
     * Decides the builder's net mode, whether SSID, password and security are validated, and
     * whether their groups are shown.
     */
    private boolean wireless =  true;

    /**
     * Used when the system re-creates the fragment; remote is disabled.
     */
    public GatewayConfigFragment() {
        // Remote disabled means serverHost stays null and the port stays -1.
        this(false, null, -1);
    }

    /**
     * With remoteEnabled the host and port are kept for createConfig and the mode becomes
     * CONNECTION; otherwise the mode is NO_CONNECTION and the host and port are ignored.
     */
    public GatewayConfigFragment(boolean remoteEnabled, String serverHost, int port) {



        wifiList = new ArrayList();
        if (remoteEnabled) {
            connectionMode = ConnectionState.CONNECTION;
            this.serverHost = serverHost;
            this.portNumber = port;
        } else {
            connectionMode = ConnectionState.NO_CONNECTION;
        }
            // wireless is set to true here whatever the arguments, so the branch below picks
            // WIREDLESS.
            wireless = true;
        if (wireless) {
            networkType = NetworkType.WIREDLESS;
        } else {
            networkType = NetworkType.WIRED;
        }

    }

    /**
     * Checks fields in screen order and stops at the first problem; each failure shows a message
     * and returns null, which the caller must treat as nothing to send. The wireless fields come
     * first, then the static IP fields only when the IP-type spinner is not at position 0. The
     * request comes from ConfigBuilder.build().
     */
    private ConfigRequest buildConfig() {
        final ConfigBuilder config = createConfig();
        if (wireless) {
            if (config == null) {
                TipToaster.showTip(getActivity(), R.string.gateway_config_invalid_param);
                return null;
            }

            // Reads the SSID from whichever control onClick left visible; in the spinner, position
            // 0 is the placeholder and is rejected even though its text is not empty.
            if (ssidSpinner.getVisibility() == View.VISIBLE) {
                String ssid = ssidSpinner.getSelectedItem().toString().trim();
                if (ssid.length() == 0 || ssidSpinner.getSelectedItemPosition() == 0) {
                    TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_ssid)
                            + getString(R.string.gateway_config_empty));
                    return null;
                }
                config.setSsid(ssid);
            } else {
                String ssid = ssidEdit.getText().toString().trim();
                if (ssid.length() == 0) {
                    TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_ssid)
                            + getString(R.string.gateway_config_empty));
                    return null;
                }
                config.setSsid(ssid);
            }

            // Any security choice other than position 0 needs a password; it is not trimmed, so a
            // password of spaces passes this check.
            if (securitySpinner.getSelectedItemPosition() != 0) {
                final String password = passwordEdit.getText().toString();
                if (password.length() == 0) {
                    TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_password)
                            + getString(R.string.gateway_config_empty));
                    return null;
                }
                config.setWifiPassword(password);
            }


            // Maps the spinner position to a security type, so the order of
            // R.array.gateway_config_security_type must match these cases; e.g. position 5 gives
            // WPA2_AES, and positions past 7 leave the security unset.
            switch (securitySpinner.getSelectedItemPosition()) {
            case 0:
                config.setWifiSecurity(WifiSecurity.NONE);
                break;
            case 1:
                config.setWifiSecurity(WifiSecurity.WEP);
                break;
            case 2:
                config.setWifiSecurity(WifiSecurity.WPA_TKIP);
                break;
            case 3:
                config.setWifiSecurity(WifiSecurity.WPA_AES);
                break;
            case 4:
                config.setWifiSecurity(WifiSecurity.WPA2_TKIP);
                break;
            case 5:
                config.setWifiSecurity(WifiSecurity.WPA2_AES);
                break;
            case 6:
                config.setWifiSecurity(WifiSecurity.WPA_WPA2_TKIP);
                break;
            case 7:
                config.setWifiSecurity(WifiSecurity.WPA_WPA2_AES);
                break;
            default:
                break;
            }
        }
        // Any IP-type position other than 0 means static addressing; e.g. position 1 requires IP,
        // netmask, gateway and primary DNS, each checked first for emptiness and then for format
        // through IpUtils.
        if (ipTypeSpinner.getSelectedItemPosition() != 0) {
            config.setDhcpMode(DhcpMode.STATIC);
            final String ipAddress = ipAddrEdit.getText().toString().trim();
            if (ipAddress.length() == 0) {
                TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_ip)
                        + getString(R.string.gateway_config_empty));
                return null;
            } else if (!IpUtils.isIpAddress(ipAddress)) {
                TipToaster.showMessage(getActivity(), "\"" + ipAddress + "\""
                        + getString(R.string.gateway_config_invalid)
                        + getString(R.string.gateway_config_ip));
                return null;
            } else {
                config.setIpAddress(ipAddress);
            }

            final String netmask = maskEdit.getText().toString().trim();
            if (netmask.length() == 0) {
                TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_subnet)
                        + getString(R.string.gateway_config_empty));
                return null;
            } else if (!IpUtils.isValidNetmask(netmask)) {
                TipToaster.showMessage(getActivity(), "\"" + netmask + "\""
                        + getString(R.string.gateway_config_invalid)
                        + getString(R.string.gateway_config_subnet));
                return null;
            } else {
                config.setNetmask(netmask);
            }

            final String gateway = gatewayEdit.getText().toString().trim();
            if (gateway.length() == 0) {
                TipToaster.showMessage(getActivity(),
                        getString(R.string.gateway_config_gateway_address)
                                + getString(R.string.gateway_config_empty));
                return null;
            } else if (!IpUtils.isIpAddress(gateway)) {
                TipToaster.showMessage(getActivity(), "\"" + gateway + "\""
                        + getString(R.string.gateway_config_invalid)
                        + getString(R.string.gateway_config_gateway_address));
                return null;
            } else {
                config.setGateway(gateway);
            }

            final String prmDns = primaryDnsEdit.getText().toString().trim();
            if (prmDns.length() == 0) {
                TipToaster.showMessage(getActivity(), getString(R.string.gateway_config_first_dns)
                        + getString(R.string.gateway_config_empty));
                return null;
            } else if (!IpUtils.isIpAddressOrZero(prmDns)) {
                primaryDnsEdit.setText("");
                primaryDnsEdit.setHint("\"" + prmDns + "\""
                        + getString(R.string.gateway_config_invalid)
                        + getString(R.string.gateway_config_first_dns));
                return null;
            } else {
                config.setDns(prmDns);
            }

            // The secondary DNS is optional: empty input skips it, and a non-empty value must pass
            // the same check as the primary.
            final String secDns = secondaryDnsEdit.getText().toString().trim();
            if (secDns.length() != 0) {
                if (!IpUtils.isIpAddressOrZero(secDns)) {
                    secondaryDnsEdit.setText("");
                    secondaryDnsEdit.setHint("\"" + secDns + "\""
                            + getString(R.string.gateway_config_invalid)
                            + getString(R.string.gateway_config_second_dns));
                    return null;
                } else {
                    config.setDns2(secDns);
                }
            }
        } else {
            config.setDhcpMode(DhcpMode.DYNAMIC);
        }
        return config.build();
    }

    /**
     * Shows or hides the three wireless-only groups together; onCreateView picks the value from
     * wireless.
     */
    private void setGroupsVisibility(int visibility) {
        ssidGroup.setVisibility(visibility);
        securityGroup.setVisibility(visibility);
        passwordGroup.setVisibility(visibility);
    }

    /**
     * Called by GatewayConfigTask when it finishes; a successful id goes to the setup listener
     * under BUNDLE_GATEWAY_ID with ALL_DONE, and any other code only shows a failure tip.
     */
    void handleResult(ApiResult res) {
        // code 1 means the gateway accepted the configuration and returned its id
        if (res.code == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_GATEWAY_ID", (String) res.data);
            listener.onStepChanged(SetupStep.ALL_DONE, bundle);
        } else {
            TipToaster.showTip(getActivity(), R.string.gateway_config_fail);
        }
    }

    /**
     * Starts a builder in wired or wireless net mode. Both branches set the same C2 values (server
     * mode, TCP, port 8081), and only CONNECTION mode adds client work mode plus the remote TCP
     * host and port from the constructor.
     */
    private ConfigBuilder createConfig() {

        ConfigBuilder config;
        if(wireless){
            config = new ConfigBuilder(NetMode.WIRELESS);
        }else{
            config = new ConfigBuilder(NetMode.WIRED);
        }
        if (connectionMode == ConnectionState.CONNECTION) {
            config.setWorkMode(WorkMode.CLIENT).setRemoteProtocol(RemoteProtocol.TCP);
            config.setRemoteIp(serverHost).setRemotePort(portNumber);
            config.setC2Mode(C2Mode.SERVER).setC2Protocol(C2Protocol.TCP).setC2Port(8081);
        } else {
            config.setC2Mode(C2Mode.SERVER).setC2Protocol(C2Protocol.TCP).setC2Port(8081);
        }

        return config;
    }

    /**
     * Each group changes only when its current visibility differs from the one requested.
     */
    private void setStaticIpVisibility(int visibility) {
        if (ipAddrGroup.getVisibility() != visibility) {
            ipAddrGroup.setVisibility(visibility);
        }

        if (maskGroup.getVisibility() != visibility) {
            maskGroup.setVisibility(visibility);
        }

        if (gatewayGroup.getVisibility() != visibility) {
            gatewayGroup.setVisibility(visibility);
        }

        if (primaryDnsGroup.getVisibility() != visibility) {
            primaryDnsGroup.setVisibility(visibility);
        }

        if (secondaryDnsGroup.getVisibility() != visibility) {
            secondaryDnsGroup.setVisibility(visibility);
        }
    }

    private void setPasswordVisibility(int visibility) {
        if (passwordGroup.getVisibility() != visibility) {
            this.passwordGroup.setVisibility(visibility);
        }
    }


    /**
     * Hands the show or cancel to ProgressRunnable2 through runOnUiThread, which runs it at once
     * on the UI thread and posts it from any other; needs the activity stored by onAttach.
     */
    public void showProgress(boolean show) {
		activity.runOnUiThread(new ProgressRunnable2(this, show));
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for showProgress and for building progressDialog in onCreateView.
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The 'other' link swaps between typing an SSID and picking one from the scan list;
		// buildConfig reads whichever is visible.
		switch (v.getId()) {
		case R.id.ssidOther:
			if (ssidEdit.getVisibility() == View.GONE) {
				ssidEdit.setVisibility(View.VISIBLE);
				this.ssidSpinner.setVisibility(View.GONE);
			} else {
				ssidEdit.setVisibility(View.GONE);
				ssidSpinner.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.gateway_config_fragment_next, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The dialog must exist before showProgress(true) below, since ProgressRunnable2 skips a
        // null dialog.
        progressDialog = new ProgressDialog2(this.activity, R.drawable.style_progress_dialog);
		progressDialog.setCancelable(true);
        // The placeholder goes in before the scan starts, so scan results always land after index
        // 0.
        wifiList.add("请选择wifi");
        showProgress(true);
        // The scan starts before the views exist; its callback only touches wifiList and the
        // dialog.
        WifiScanner wifiScanner = new WifiScanner(this.getActivity(),new WifiScanCallback(this));
        wifiScanner.startScan();

        ArrayAdapter adapter;
		View root = inflater.inflate(R.layout.gateway_config_wifi_fragment, container, false);

        ssidGroup = root.findViewById(R.id.ssidGroup);
        securityGroup = root.findViewById(R.id.secGroup);
        ssidEdit = (EditText) root.findViewById(R.id.ssidEdit);
        ssidOther = (TextView) root.findViewById(R.id.ssidOther);
        passwordGroup = root.findViewById(R.id.passGroup);
        ipAddrGroup = root.findViewById(R.id.ipAddrGroup);
        maskGroup = root.findViewById(R.id.maskGroup);
        gatewayGroup = root.findViewById(R.id.gatewayGroup);
        primaryDnsGroup = root.findViewById(R.id.prmDnsGroup);
        secondaryDnsGroup = root.findViewById(R.id.secDnsGroup);
        ssidOther.setOnClickListener(this);
        passwordEdit =  (EditText) root.findViewById(R.id.passEditText);
        ssidSpinner = (Spinner) root.findViewById(R.id.ssidSpinner);
        securitySpinner =  (Spinner) root.findViewById(R.id.secSpinner);

		adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, getResources()
				.getStringArray(R.array.gateway_config_security_type));
        // wifiAdapter wraps wifiList itself, so entries appended by WifiScanCallback are what the
        // SSID spinner lists.
        wifiAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, wifiList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifiAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ssidSpinner.setAdapter(wifiAdapter);
        securitySpinner.setAdapter(adapter);
        securitySpinner.setPrompt(getString(R.string.gateway_config_choose_security_type));
        ssidSpinner.setPrompt(getString(R.string.gateway_config_choose_security_ssid));
        securitySpinner.setOnItemSelectedListener(this);
        // ssidSpinner also reports to onItemSelected, which has no branch for it, so its selection
        // changes nothing there.
        ssidSpinner.setOnItemSelectedListener(this);
        ipTypeSpinner = (Spinner) root.findViewById(R.id.ipTypeSpinner);
		adapter = new ArrayAdapter(getActivity(), R.layout.spinner_item, getResources()
				.getStringArray(R.array.gateway_config_ip_type));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ipTypeSpinner.setAdapter(adapter);
        ipTypeSpinner.setPrompt(getString(R.string.gateway_config_choose_ip_type));
        ipTypeSpinner.setOnItemSelectedListener(this);
        ipAddrEdit = (EditText) root.findViewById(R.id.ipAddrEditText);
        maskEdit = (EditText) root.findViewById(R.id.maskEditText);
        gatewayEdit = (EditText) root.findViewById(R.id.gatewayEditText);
        primaryDnsEdit = (EditText) root.findViewById(R.id.prmDnsEditText);
        secondaryDnsEdit = (EditText) root.findViewById(R.id.secDnsEditText);
		// Hides the SSID, security and password groups for a wired setup.
		if (wireless) {
			setGroupsVisibility(View.VISIBLE);
		} else {
			setGroupsVisibility(View.GONE);
		}
        hintView = (TextView) root.findViewById(R.id.hint);
        hintView.setText(R.string.gateway_config_step_three);
		return root;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Security position 0 hides the password group and any other position shows it, matching
		// the password rule in buildConfig.
		if (parent == securitySpinner) {
			switch (position) {
			case 0:
				setPasswordVisibility(View.GONE);
				break;
			default:
				setPasswordVisibility(View.VISIBLE);
				break;
			}
		}

		// IP type 0 hides the static fields and 1 shows them; other positions leave them as they
		// are.
		if (parent == this.ipTypeSpinner) {
			switch (position) {
			case 0:
				setStaticIpVisibility(View.GONE);
				break;
			case 1:
				setStaticIpVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

        // Only 'next' acts: a null request means buildConfig already said why, so nothing is sent.
        // Otherwise a new task runs with the constructor's network type and connection mode. Every
        // item returns true.
        if (item.getItemId() == R.id.next) {
			ConfigRequest request = buildConfig();
			if (request != null) {
                new GatewayConfigTask(this, networkType, connectionMode).execute(request);
            }
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
}
