/*
 * Mutable bundle of login settings handed to NetSdk.onLoginDevNat. clone relies on Object.clone,
 * so it makes a shallow copy: the copy shares the list, the ExtraParams and both byte arrays with
 * the original.
 */
package com.xm;

import java.util.ArrayList;
import java.util.List;

public class LoginParams implements Cloneable {
    public int devType = 0;
    public String host;
    public int port;
    public String username;
    public String password;

    public boolean useTls = false;

    public boolean autoReconnect = true;

    public boolean debugMode = false;
    public String serialNo = "";

    public int timeout = 7;
    public int streamIndex = 0;
    public int retryCount = 0;
    public int mode = 0;

    public List extraList = new ArrayList();
    public ExtraParams extra = new ExtraParams();

    public byte[] sessionKey = new byte[32];
    public byte[] passwordBytes = new byte[32];

    public LoginParams() {
        // The 32-byte arrays from the field initialisers are replaced by the bytes of an empty
        // string, so both arrays start with length 0.
        sessionKey = "".getBytes();
        passwordBytes = "".getBytes();
    }

    @Override
    public Object clone() {
        LoginParams copy = null;
        try {
            copy = (LoginParams) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return copy;
    }
}
