/*
 * UI-thread task that shows the page's progress dialog when show is true and cancels it otherwise,
 * and skips both if the dialog is not built yet.
 */
package cc.ralnero.smarthome;

class ProgressRunnable implements Runnable {
    final BaseActivity page;
    private final boolean show;

    ProgressRunnable(BaseActivity page, boolean show) {
        this.page = page;
        this.show = show;
    }

    @Override
    public void run() {
        if (page.progressDialog != null) {
            if (show) {
                page.progressDialog.show();
            } else {
                page.progressDialog.cancel();
            }
        }

    }
}
