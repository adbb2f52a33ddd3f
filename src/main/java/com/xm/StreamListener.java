package com.xm;

/**
 * Declares no methods; NetSdk.addListener collects instances without duplicates.
 */
public interface StreamListener {
}
