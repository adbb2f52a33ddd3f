package cc.ralnero.smarthome;

/**
 * Shows or cancels progressDialog5; does nothing while the dialog is null.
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
		if (page.progressDialog5 != null) {
			if (flag) {
				page.progressDialog5.show();
				return;
			}
			page.progressDialog5.cancel();
		}
	}
}
