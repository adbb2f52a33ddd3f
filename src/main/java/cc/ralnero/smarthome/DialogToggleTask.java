package cc.ralnero.smarthome;

/**
 * Shows or cancels progressDialog2; does nothing while the dialog is null.
 */
class DialogToggleTask implements Runnable {
	private final boolean show;
	final AirBoxDetailPage page;
	
	DialogToggleTask(AirBoxDetailPage page, boolean show) {
		this.page = page;
		this.show = show;
	}
	@Override
	public void run() {
		if (page.progressDialog2 == null) return;
		if (show) page.progressDialog2.show();
		else page.progressDialog2.cancel();
	}
}
