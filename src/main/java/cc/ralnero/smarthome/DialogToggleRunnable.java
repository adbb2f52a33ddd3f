package cc.ralnero.smarthome;

/**
 * Shows or cancels pageProgressDialog, and does nothing if it has not been created.
 */
class DialogToggleRunnable implements Runnable {
    DialogToggleRunnable(AutoScenePage page, boolean show) {
        this.page = page;
        this.show = show;
    }

    final AutoScenePage page;
    private final boolean show;

    @Override
    public void run() {
        if (page.pageProgressDialog == null) {
            return;
        }
        if (show) {
            page.pageProgressDialog.show();
        } else {
            page.pageProgressDialog.cancel();
        }
    }
}
