package cc.ralnero.smarthome;

/**
 * Shows or cancels progressDialog4, and does nothing if it has not been created.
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
        if (page.progressDialog4 == null) {
            return;
        }
        if (show) {
            page.progressDialog4.show();
        } else {
            page.progressDialog4.cancel();
        }
    }
}
