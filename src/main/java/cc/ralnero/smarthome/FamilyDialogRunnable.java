package cc.ralnero.smarthome;

/**
 * Shows or cancels pageProgressDialog; nothing happens while it is null.
 */
class FamilyDialogRunnable implements Runnable {
	final FamilyPage page;
	private final boolean flag;
	FamilyDialogRunnable(FamilyPage page, boolean show) {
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
