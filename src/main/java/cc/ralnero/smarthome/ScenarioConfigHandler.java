/*
 * Handler bound to the creating thread's looper that hides the config page's progress indicator on
 * every message, whatever its what value.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

class ScenarioConfigHandler extends Handler {

	final ScenarioConfigPage page;

	ScenarioConfigHandler(ScenarioConfigPage configPage) {
		super();
		page = configPage;
	}

	public void handleMessage(Message msg) {
		page.showProgress(false);
	}
}
