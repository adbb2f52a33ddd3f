package cc.ralnero.smarthome;

/**
 * Shows or cancels progressDialog6; nothing happens while it is null.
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
		if (page.progressDialog6 != null) {
			if (flag) {
				page.progressDialog6.show();
				return;
			}
			page.progressDialog6.cancel();
		}
	}
}
