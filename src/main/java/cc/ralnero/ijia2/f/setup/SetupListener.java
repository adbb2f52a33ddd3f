/*
 * Callback told which setup step was reached, along with a Bundle.
 */
package cc.ralnero.ijia2.f.setup;

import android.os.Bundle;

public interface SetupListener {

	public abstract void onStepChanged(SetupStep currentStep, Bundle bundle);
	
}
