/*
 * UI-thread task that hides the page's status bar and does nothing when the page was built without
 * one.
 */
package cc.ralnero.smarthome;

class HideStatusRunnable implements Runnable {
    final BaseActivity page;

    HideStatusRunnable(BaseActivity page) {
        this.page = page;
    }

    @Override
    public void run() {
        if (page.networkStatusBar != null) {
            page.networkStatusBar.hide();
        }
    }
}
