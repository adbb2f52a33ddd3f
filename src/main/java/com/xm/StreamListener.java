package com.xm;

/**
 * Play callbacks of a stream; NetSdk.addListener collects instances without duplicates.
 */
public interface StreamListener {
    void onDataCallback(long handle, int frameType, byte[] data, int length, int param1, int param2);

    void onBufferCallback(int n1, int n2, int n3);

    void onResult(int frameType);
}
