package cc.ralnero.smarthome;

/**
 * Shows or cancels pageProgressDialog; nothing happens while the dialog is null.
 */
class FamilyPeopleDialogRunnable implements Runnable {
	final FamilyPeoplePage page;
	private final boolean flag;

	FamilyPeopleDialogRunnable(FamilyPeoplePage page,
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
