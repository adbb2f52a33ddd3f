/*
 * Shows or cancels the wall socket page's progress dialog according to the flag given at
 * construction, and does nothing if the page has no dialog.
 */
package cc.ralnero.smarthome;

class WallSocketPageDialogToggle implements Runnable {
    final WallSocketPage page;
    private final boolean show;

    WallSocketPageDialogToggle(WallSocketPage wallSocketPage, boolean show) {
        this.page = wallSocketPage;
        this.show = show;
    }

    @Override
    public void run() {
        if (this.page.progressDialog != null) {
            if (this.show) {
                this.page.progressDialog.show();
            } else {
                this.page.progressDialog.cancel();
            }
        }
    }
}
