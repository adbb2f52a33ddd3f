/*
 * Declares a listener type with no methods, so implementing it needs no code.
 */
package com.xm;

public interface AlarmListener {
}
