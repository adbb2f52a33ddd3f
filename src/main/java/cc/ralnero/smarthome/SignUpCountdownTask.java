/*
 * Timer task that counts the sign-up wait down by one per run: a nonzero value posts the button
 * text update, and zero posts ResendRunnable.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class SignUpCountdownTask extends TimerTask {
	final SignUpStepOnePage page;

	SignUpCountdownTask(SignUpStepOnePage signupsteponepage) {
		super();

		this.page = signupsteponepage;
	}

	@Override
	public void run() {
		if (this.page.countdownSeconds == 0) {
			this.page.runOnUiThread(new ResendRunnable(this));
			
		} else {
			this.page.runOnUiThread(new CountdownTextRunnable(this));
		}
		// Decremented on every run, including the run that saw zero.
		this.page.countdownSeconds--;
	}
}
