package cc.ralnero.smarthome;

/**
 * Shows or cancels progressDialog7; nothing happens while the dialog is null.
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
		if (page.progressDialog7 != null) {
			if (flag) {
				page.progressDialog7.show();
				return;
			}
			page.progressDialog7.cancel();
		}
	}
}
