/*
 * Background job that puts the phone on the gateway's Wi-Fi, asks the gateway for its working mode
 * and hands an ApiResult back to the fragment. doInBackground passes two integers, a Wi-Fi wait
 * budget and a value for connectGateway, to connectInBackground, which may run waitForWifi before
 * requestGatewayConfig. Progress codes 1 and 2 choose the progress dialog's message, and
 * onPostExecute dismisses the dialog and calls handleWifiEvent. The volatile cancelled flag is the
 * only state shared across threads: the dialog's cancel listener sets it on the UI thread, and
 * waitForWifi reads it in the background.
 */
package cc.ralnero.smarthome;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.protocol.ControlSource;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ProtocolException2;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.wifi.WifiScanner;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class GatewayConnectTask extends AsyncTask
{

    /**
     * True when assertions are disabled for AddGatewayFragment; connectInBackground checks its
     * arguments only when they are enabled.
     */
    private static final boolean assertionsOff;
    private final boolean searchFirst;
    private final String logTag = GatewayConnectTask.class.getSimpleName();
    /**
     * Volatile because it is written on the UI thread and read by the background loops in
     * waitForWifi.
     */
    volatile boolean cancelled = false;
    final AddGatewayFragment fragment;
    private ProgressDialog progressDialog;
    /**
     * Receives the result and supplies the strings and the dialog's activity, while fragment
     * serves the Wi-Fi scan and the configuration building.
     */
    private AddGatewayFragment resultFragment;

    static
    {
        assertionsOff = !cc.ralnero.smarthome.AddGatewayFragment.class.desiredAssertionStatus();
    }

    public GatewayConnectTask(AddGatewayFragment fragment, AddGatewayFragment fragment1, boolean searchFirst)
    {
        this.fragment = fragment;
        this.searchFirst = searchFirst;
        resultFragment = fragment1;
        progressDialog = new ProgressDialog(fragment1.getActivity());
        // The back key cannot cancel the dialog, so the cancel listener below fires only when the
        // dialog is cancelled from code.
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new ConnectCancelListener2(this));
    }

    /**
     * Waits up to i ms in total across both phases and returns 1 if Wi-Fi stayed off, 2 if the
     * phone never reached the specified network, 3 once it is on that network, and 4 when
     * cancelled. For example, with i = 15000, if Wi-Fi comes on after 1000 ms, up to 14000 ms
     * remain for joining; the fixed 3000 ms pause between the phases does not count against the
     * budget.
     */
    private int waitForWifi(int i)
    {
        AppContext appcontext;
        int j;
        appcontext = AppContext.getInstance();
        j = 0;
        if(!appcontext.isWifiEnabled())
            AddGatewayFragment.gatewayHelper.enableWifi();
        // Scan results go to GatewaySearchCallback, which connects to a gateway SSID when one
        // appears.
        WifiScanner wifiscanner = new WifiScanner(fragment.getActivity(), new GatewaySearchCallback(this));
        // Because this is a do-while loop, one scan and one 200 ms step run even when Wi-Fi is
        // already on; after that a scan is started on every step until Wi-Fi is enabled or the
        // budget runs out.
        do {
            wifiscanner.startScan();
            if(cancelled){
                return 4;
            } else {
                try
                {
                    // An interrupted sleep adds nothing to j, so that step is not counted against
                    // the budget.
                    Thread.sleep(200L);
                    j += 200;
                }
                catch(InterruptedException interruptedexception)
                {
                }
            }
        } while(j < i && !appcontext.isWifiEnabled());

        if ( j >= i && !appcontext.isWifiEnabled() ) {
            // failed to turn on wifi
            return 1;
            // continue to check specified wifi
        } else {

            try
            {
                // This pause is not charged to the budget; it gives the connection started by the
                // scan callback time before the first check.
                Thread.sleep(3000L);
            }
            catch(InterruptedException interruptedexception1){}
            if(!appcontext.isOnSpecifiedWifi())
            {
                LogUtil.log(logTag, "===============connectToSpecWifi");
                // This loop only waits and polls; it starts no further scans.
                do{
                    if(cancelled)
                        return 4;
                    try
                    {
                        Thread.sleep(200L);
                        j += 200;
                    }
                    catch(InterruptedException interruptedexception2) { }
                }while(j < i && (!appcontext.isOnSpecifiedWifi())) ;
                LogUtil.log(logTag, (new StringBuilder()).append("app.isSpecWifiConnected():").append(appcontext.isOnSpecifiedWifi()).toString());
                // j < i means the loop ended early because the specified network was reached.
                return j < i ? 3 : 2;// 2 wifi not connected， 3 connected
            } else
            {
                LogUtil.log(logTag, "============= specWifiConnected");
                return 3;
            }
        }
    }

    /**
     * Connects to the gateway, sends a working-mode request and returns code 1 carrying the type
     * of the first reply packet whose type is recognised. A ProtocolException or IOException ends
     * in code 3 with the timeout message. i is passed to connectGateway alongside a fixed 3000.
     */
    private ApiResult requestGatewayConfig(int i)
    {
        InputStream inputstream = null;
        OutputStream outputstream = null;
        Socket socket = null;
        AddGatewayFragment.gatewayHelper.getSsid();
        try
        {
            socket = SocketConnector.getInstance().connectGateway(3000, i);
            inputstream = socket.getInputStream();
            outputstream = socket.getOutputStream();
            Packet.workingModeRequest().writeTo(outputstream);

            // read until a packet with a known type arrives
            while (true){
                // A packet whose getSpecType throws ProtocolException2 is skipped and the next
                // packet is read; a failure in readFrom leaves the loop through the outer catch
                // blocks.
                Packet packet = Packet.readFrom(inputstream);
                try
                {
                    return new ApiResult(1, null, packet.getSpecType());
                }
                catch(ProtocolException2 packettypeexception) { }
            }
        }
        catch(ProtocolException protocolexception)
        {
            protocolexception.printStackTrace();
        }
        catch(IOException ioexception) { }
        finally
        {
            // The streams are closed before the socket, each in its own try, so one failed close
            // does not skip the others.
            if(inputstream != null)
            {
                try
                {
                    inputstream.close();
                }
                catch(IOException ioexception1) { }
            }
            if(outputstream != null)
            {
                try
                {
                    outputstream.close();
                }
                catch(IOException ioexception2) { }
            }
            if(socket != null)
            {
                try
                {
                    socket.close();
                }
                catch(IOException ioexception3) { }
            }
        }

        // Reached only after an exception, because the read loop exits only by returning.
        return new ApiResult(3, resultFragment.getString(R.string.gateway_config_timeout));
    }

    /**
     * ainteger[0] is the Wi-Fi wait budget for waitForWifi and ainteger[1] goes to
     * requestGatewayConfig; for example, ConfirmConnectListener passes {15000, 3000}.
     */
    protected ApiResult connectInBackground(Integer ainteger[])
    {
        if(!assertionsOff && (ainteger == null || ainteger.length != 2))
            throw new AssertionError();
        // Set before requestGatewayConfig builds its request packet.
        Packet.setSource(ControlSource.LOCAL);
        int i = ainteger[0].intValue();
        int j = ainteger[1].intValue();
        ApiResult result;
        if(searchFirst){
            publishProgress(new Integer[] {
                    Integer.valueOf(1)
            });
            int k = waitForWifi(i);
            // Every waitForWifi result other than 3, including cancellation (4), becomes code 2,
            // which handleWifiEvent maps to the search step unless its SSID check matches first;
            // in that case no request is sent to the gateway.
            if(k != 3)
            {
                result = new ApiResult(2);
            } else
            {
                try
                {
                    Thread.sleep(2000L);
                }
                catch(InterruptedException interruptedexception) { }
                result = requestGatewayConfig(j);
            }
        }else{
            publishProgress(new Integer[]{
                    Integer.valueOf(2)
            });
            result = requestGatewayConfig(j);
        }
        return result;
    }

    /**
     * Runs on the UI thread; it dismisses the dialog first and then lets handleWifiEvent choose
     * the next step.
     */
    protected void onConnectDone(ApiResult apiresult)
    {
        if(progressDialog.isShowing())
            progressDialog.dismiss();
        resultFragment.handleWifiEvent(apiresult);
    }

    protected void showProgress(Integer ainteger[])
    {
        // Code 1 shows the searching message and code 2 the checking message; any other code is
        // ignored.
        switch(ainteger[0].intValue())
        {
            case 1:
                progressDialog.show();
                progressDialog.setMessage(resultFragment.getString(R.string.gateway_config_searching));
                break;
            case 2:
                progressDialog.show();
                progressDialog.setMessage(resultFragment.getString(R.string.gateway_config_checking));
                break;
            default:
                break;
        }
    }

    @Override
    protected Object doInBackground(Object aobj[])
    {
        // The AsyncTask is raw, so these casts rely on execute and publishProgress both being
        // given Integer arrays, as ConfirmConnectListener and connectInBackground do.
        Integer ainteger[] = (Integer[])aobj;
        return connectInBackground(ainteger);
    }

    @Override
    protected void onPostExecute(Object obj)
    {
        ApiResult apiresult = (ApiResult)obj;
        onConnectDone(apiresult);
    }

    @Override
    protected void onProgressUpdate(Object aobj[])
    {
        Integer ainteger[] = (Integer[])aobj;
        showProgress(ainteger);
    }
}
