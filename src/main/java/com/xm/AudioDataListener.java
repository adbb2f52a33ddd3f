/*
 * Declares a listener type with no methods; AudioManager2 implements it and registers itself with
 * NetSdk.
 */
package com.xm;

public interface AudioDataListener {
}
