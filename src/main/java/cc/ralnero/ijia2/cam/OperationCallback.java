/*
 * Callback that receives the step just finished and its result parameters.
 */
package cc.ralnero.ijia2.cam;

import android.os.Bundle;

public interface OperationCallback {

	public void onResult(CamConfigStep previousStep, Bundle parameters);
}
