/*
 * Shows or cancels the fragment's progress dialog on the UI thread for showProgress, and does
 * nothing while the dialog is still null.
 */
package cc.ralnero.smarthome;

class ProgressRunnable2 implements Runnable {

	private final boolean show;
    final GatewayConfigFragment fragment;

	ProgressRunnable2(GatewayConfigFragment fragment, boolean show) {
        this.fragment = fragment;
        this.show = show;
	}

	@Override
	public void run() {
        if (fragment.progressDialog != null) {
            if (show) {
                fragment.progressDialog.show();
            } else {
                fragment.progressDialog.cancel();
            }
        }
	}
}
