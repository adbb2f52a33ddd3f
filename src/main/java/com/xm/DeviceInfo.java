/*
 * Public-field device record passed as an array to NetSdk.SearchDevice; channel defaults to 7 and
 * userName to "admin".
 */
package com.xm;

public class DeviceInfo {
    public String serialNumber;
    public String ip;
    public int port;
    public int channel = 7;
    public String userName = "admin";
}
