/*
 * Receives the controller and key id bundle that AirControllerAdapter builds for tapped keys.
 */
package cc.ralnero.ijia2.adapter;

import android.os.Bundle;

public interface ControlCallback {
    public void onControl(Bundle bundle);
}
