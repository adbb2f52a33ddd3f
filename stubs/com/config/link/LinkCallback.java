// Stand-in for the vendor Wi-Fi smart-config SDK's com.config.link.LinkCallback, because that SDK is
// not served by any Maven repository. Only the members the app uses.
package com.config.link;

import java.net.Socket;

/**
 * Progress of a link run: onConnected gets the socket of a device that joined the network and
 * connected back to the phone, with the text the device sent.
 */
public interface LinkCallback {
    void onStatus(int status);

    void onConnected(Socket tcpClient, String localSsid);
}
