/*
 * Callback through which ScenarioConfigFragment hands its create, update and delete Bundles to the
 * host activity.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;

public abstract interface ScenarioConfigListener {

	public abstract void onConfigSubmitted(Bundle paramBundle);
}
