/*
 * Declares no methods, so it carries no callbacks.
 */
package cc.ralnero.ijia2.popup;

public interface ControllerVersionListener {
}
