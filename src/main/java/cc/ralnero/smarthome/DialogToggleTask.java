package cc.ralnero.smarthome;

/**
 * Shows or cancels pageProgressDialog; does nothing while the dialog is null.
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
		if (page.pageProgressDialog == null) return;
		if (show) page.pageProgressDialog.show();
		else page.pageProgressDialog.cancel();
	}
}
