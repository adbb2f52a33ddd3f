/*
 * Runs the gateway step of device setup. It shows a blinking status image, and on Next it either
 * moves straight to the server-address step or, after the user confirms, starts a
 * GatewayConnectTask that joins the gateway's Wi-Fi and queries the gateway. A BlinkTimerTask on a
 * Timer posts message 0 every 600 ms to AddGatewayHandler, which toggles statusImage on the
 * handler's thread. The static gatewayHelper is built in onCreateView and shared with the task and
 * its scan callback, so onCreateView must run before either of them uses it. The task's result
 * comes back through handleWifiEvent, which picks the next SetupStep.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.f.setup.SetupStep;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.wifi.WifiHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class AddGatewayFragment extends CallbackFragment implements View.OnClickListener, PageActionListener
{

    /**
     * Static so that GatewayConnectTask and GatewaySearchCallback can reach it without a fragment
     * reference; every call to onCreateView replaces it.
     */
    static WifiHelper gatewayHelper;
    public static String typeKey = "type";
    ImageView statusImage;
    /**
     * Built in the field initializer, so it is bound to the looper of the thread that constructs
     * the fragment; timer ticks from the Timer thread are handled there.
     */
    Handler handler = new AddGatewayHandler(this);
    private Timer refreshTimer;
    private WifiManager wifiManager;
    private List configuredNetworks;
    private Context appContext;
    private FragmentManager childFragmentManager;

    /**
     * Returns the saved network whose SSID equals s wrapped in double quotes, which is the form
     * WifiConfiguration stores SSIDs in, or null if none matches; for example, s = abc matches the
     * stored SSID "abc".
     */
    private WifiConfiguration findNetwork(String s)
    {
        Iterator<WifiConfiguration> iterator = wifiManager.getConfiguredNetworks().iterator();
        while (iterator.hasNext())
        {
            WifiConfiguration wificonfiguration = iterator.next();
            if (wificonfiguration.SSID.equals((new StringBuilder()).append("\"").append(s).append("\"").toString()))
            {
                return wificonfiguration;
            }
        }
        return null;
    }

    /**
     * Advances whenever the helper's quoted SSID is one of the two gateway names, whatever
     * apiresult holds; when the gateway's Wi-Fi was not found (code 2) it goes to the search step.
     */
    void handleWifiEvent(ApiResult apiresult)
    {
        if(gatewayHelper.getSsid().equals("\"ijia\"") || gatewayHelper.getSsid().equals("\"iNod\"")){
            listener.onStepChanged(SetupStep.SERVER_ADDR_NEXT, null);
            return;
        }
        switch (apiresult.code)
        {
            case 2:
                // The gateway's Wi-Fi was not found: the search step lets the user join it and search again.
                listener.onStepChanged(SetupStep.STARTER_NEXT, null);
                return;
            default:
                return;
        }

    }

    /**
     * Only the first gateway SSID skips the dialog; a phone already on the second one is still
     * asked to auto-connect, although handleWifiEvent later accepts both.
     */
    private void connectOrNext()
    {
        if(gatewayHelper.getSsid().equals("\"ijia\""))
        {
            listener.onStepChanged(SetupStep.SERVER_ADDR_NEXT, null);
        }else
        {
            showAutoConnectDialog();
        }
    }

    /**
     * Cancel only closes the dialog; OK starts the connection task through ConfirmConnectListener.
     */
    private void showAutoConnectDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.autoconnect_wifi);
        builder.setPositiveButton(R.string.ok, new ConfirmConnectListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Builds a WPA-PSK configuration with the SSID and key both quoted, and first deletes any
     * saved network with the same SSID; the new configuration is only returned, not saved, so the
     * caller has to connect it.
     */
    public WifiConfiguration buildWifiConfig(String s, String s1)
    {
        WifiConfiguration wificonfiguration = new WifiConfiguration();
        // Clearing every bit set first means that only the bits set below are in force.
        wificonfiguration.allowedAuthAlgorithms.clear();
        wificonfiguration.allowedGroupCiphers.clear();
        wificonfiguration.allowedKeyManagement.clear();
        wificonfiguration.allowedPairwiseCiphers.clear();
        wificonfiguration.allowedProtocols.clear();
        wificonfiguration.SSID = (new StringBuilder()).append("\"").append(s).append("\"").toString();
        WifiConfiguration wificonfiguration1 = findNetwork(s);
        if(null != wificonfiguration1)
            wifiManager.removeNetwork(wificonfiguration1.networkId);
        wificonfiguration.preSharedKey = (new StringBuilder()).append("\"").append(s1).append("\"").toString();
        // Marks the network as one that may not broadcast its SSID, so the system uses
        // SSID-specific probes when scanning for it.
        wificonfiguration.hiddenSSID = true;
        // The bit indexes follow WifiConfiguration's nested constants: auth algorithm 0 is OPEN,
        // key management 1 is WPA_PSK, group ciphers 2 and 3 are TKIP and CCMP, and pairwise
        // ciphers 1 and 2 are TKIP and CCMP.
        wificonfiguration.allowedAuthAlgorithms.set(0);
        wificonfiguration.allowedGroupCiphers.set(2);
        wificonfiguration.allowedKeyManagement.set(1);
        wificonfiguration.allowedPairwiseCiphers.set(1);
        wificonfiguration.allowedGroupCiphers.set(3);
        wificonfiguration.allowedPairwiseCiphers.set(2);
        // 2 is WifiConfiguration.Status.ENABLED.
        wificonfiguration.status = 2;
        return wificonfiguration;
    }

    @Override
    public void hideNetworkStatus()
    {
    }

    @Override
    public void createObserver()
    {
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        // The application context is kept because onCreateView reads the Wi-Fi service from it,
        // and onAttach runs before onCreateView in the fragment lifecycle.
        appContext = activity.getApplicationContext();
    }

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case R.id.next:
                connectOrNext();
                break;
            case R.id.cancel:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        View view = layoutinflater.inflate(R.layout.fragment_add_gate_way, viewgroup, false);
        TextView textview = (TextView)view.findViewById(R.id.tip1);
        TextView textview1 = (TextView)view.findViewById(R.id.tip2);
        // appContext must already have been set by onAttach, or this line throws a
        // NullPointerException.
        wifiManager = (WifiManager)appContext.getSystemService("wifi");
        configuredNetworks = wifiManager.getConfiguredNetworks();
        statusImage = (ImageView)view.findViewById(R.id.image);
        childFragmentManager = getChildFragmentManager();
        // A new helper is created on each view creation and overwrites the static one, so a task
        // started later uses the newest helper.
        gatewayHelper = new WifiHelper(getActivity());
        refreshTimer = new Timer();
        // The first blink comes after 600 ms and then every 600 ms; the timer thread only posts
        // messages and never touches views.
        refreshTimer.schedule(new BlinkTimerTask(this), 600L, 600L);
        ((TextView)view.findViewById(R.id.next)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.cancel)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        // Cancelling here stops the blink messages before the view they toggle is destroyed.
        refreshTimer.cancel();
        super.onDestroyView();
    }
}
