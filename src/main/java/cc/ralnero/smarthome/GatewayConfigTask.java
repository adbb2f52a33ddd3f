/*
 * Runs the gateway configuration handshake off the UI thread. doInBackground calls runHandshake,
 * which marks packets as local, starts the timeout clock and calls connect. connect opens a socket
 * to the gateway, sends a config request, reads replies until a matching success arrives, then
 * asks for the gateway id and returns it. The ConfigRequest itself is sent only after code 1, and
 * a failed send turns the result into code 2. onPostExecute dismisses the dialog and passes the
 * result to GatewayConfigFragment.handleResult.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.protocol.ConnectionState;
import cc.ralnero.ijia2.protocol.ControlSource;
import cc.ralnero.ijia2.protocol.NetworkType;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.protocol.ProtocolException2;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.wifi.ConfigRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class GatewayConfigTask extends AsyncTask<ConfigRequest, Integer, ApiResult> {

    /**
     * Volatile because ProgressCancelListener sets it from the dialog while connect polls it on
     * the background thread.
     */
    volatile boolean cancelled = false;

    private GatewayConfigFragment fragment;

    private Activity activity;

    private long startTime;

    private long timeoutMillis = 5000;

    private NetworkType networkType;

    private ConnectionState connectionMode;

    private ProgressDialog progressDialog;

    public GatewayConfigTask(GatewayConfigFragment fragment, NetworkType networkType,
                             ConnectionState connectionMode) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.networkType = networkType;
        this.connectionMode = connectionMode;
        this.progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
    }

    /**
     * Returns code 3 when the type or mode is null, 4 when cancelled, 5 on timeout, and 1 with the
     * decoded id on success. An I/O or protocol error gives code 2. The finally block closes the
     * streams and the socket on every path.
     */
    private ApiResult connect(int retryCount, NetworkType networkType, ConnectionState connectionMode) {
        Socket connection = null;

        OutputStream out = null;

        InputStream in = null;

        try {
            if (networkType == null || connectionMode == null) {
                return new ApiResult(3);
            }

            connection = SocketConnector.getInstance().connectGateway(1000, retryCount);

            in = connection.getInputStream();

            out = connection.getOutputStream();

            Packet response, request = Packet.gatewayConfigRequest(networkType, connectionMode);

            request.writeTo(out);

            // Wait for the gateway to accept the config request, then ask for its id
            while (true) {

                // Cancellation and timeout are checked only before each read, so they take effect
                // once the previous read returns.
                if (cancelled) {
                    return new ApiResult(4);
                }

                if (isTimedOut()) {
                    return new ApiResult(5);
                }

                response = Packet.readFrom(in);

                // A reply that doesn't match, isn't SUCCESS, or gets an unmatched id reply sends
                // the loop back to reading; a ProtocolException2 is skipped the same way.
                try {
                    if (request.matches(response)
                            && response.getPayloadCategory() == ResultCode.SUCCESS) {

                        Packet idRequest = Packet.gatewayIdRequest();

                        idRequest.writeTo(out);

                        Packet idResponse = Packet.readFrom(in);

                        if (idRequest.matches(idResponse)) {
                            return new ApiResult(1, null,
                                    idResponse.getDecodedName());
                        }
                    }
                } catch (ProtocolException2 ignored) {

                }
            }
        } catch (IOException e) {

        } catch (ProtocolException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException t) {

                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException t) {

                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (IOException t) {

                }
            }
        }

        return new ApiResult(2);
    }

    private boolean isTimedOut() {
        // Compares nanoTime differences; e.g. 5000 ms times 1,000,000 gives a limit of
        // 5,000,000,000 ns since startTime.
        return System.nanoTime() - startTime > (timeoutMillis * 1000 * 1000);
    }

    protected ApiResult runHandshake(ConfigRequest... request) {

        Packet.setSource(ControlSource.LOCAL);

        startTime = System.nanoTime();

        // 3000 is passed as connect's retryCount, and the request is sent only when connect
        // returns code 1.
        ApiResult result = connect(3000, networkType, connectionMode);
        if (result.code == 1) {
            if (!ConfigRequest.send(request[0])) {
                result = new ApiResult(2);
            }
        }

        return result;
    }

    protected void showResult(ApiResult result) {
        super.onPostExecute(result);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        fragment.handleResult(result);
    }

    protected void updateProgress(Integer... values) {
        super.onProgressUpdate(values);
        // Value 1 shows the dialog with the configuring message; other values are ignored.
        switch (values[0]) {
            case 1:
                progressDialog.show();
                progressDialog.setMessage(activity.getString(R.string.gateway_config_ing));
                break;
            default:
                break;
        }
    }

    @Override
    protected ApiResult doInBackground(ConfigRequest... request) {
        return runHandshake(request);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        showResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

}
