/*
 * UI-thread task that passes a hint text to the page's status bar, skipped when the page has no
 * bar because hasNetworkStatusBar returned false.
 */
package cc.ralnero.smarthome;

class HintTextRunnable implements Runnable {
    final BaseActivity page;
    private final String hint;

    HintTextRunnable(BaseActivity page, String hint) {
        this.page = page;
        this.hint = hint;
    }

    @Override
    public void run() {
        if (page.networkStatusBar != null) {
            page.networkStatusBar.showHint(hint);
        }
    }
}
