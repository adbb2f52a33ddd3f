/*
 * Shows or cancels the sign-up page's progress dialog according to the flag given at construction,
 * and does nothing while the dialog is null.
 */
package cc.ralnero.smarthome;

class DialogToggleRunnable2 implements Runnable {
	final SignUpStepTwoPage page;

	private final boolean show;

	DialogToggleRunnable2(SignUpStepTwoPage signupsteptwopage, boolean flag) {
		super();

		this.page = signupsteptwopage;
		show = flag;
	}

	@Override
	public void run() {
		if (this.page.progressDialog != null) {
			if (show)
				this.page.progressDialog.show();
			else
				this.page.progressDialog.cancel();
		}
	}
}
