package cc.ralnero.smarthome;

/**
 * Shows or cancels pageProgressDialog; does nothing while the dialog is null.
 */
class FamilyDetailDialogRunnable implements Runnable {
	final FamilyDetailPage page;
	private final boolean flag;

	FamilyDetailDialogRunnable(FamilyDetailPage page,
			boolean show) {
		this.page=page;
		flag = show;
	}

	@Override
	public void run() {
		if (page.pageProgressDialog != null) {
			if (flag) {
				page.pageProgressDialog.show();
				return;
			}
			page.pageProgressDialog.cancel();
		}
	}
}
