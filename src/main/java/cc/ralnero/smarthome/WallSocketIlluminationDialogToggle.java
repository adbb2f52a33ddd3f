/*
 * Runnable that shows or cancels the illumination page's loading dialog as the constructor flag
 * says. It does nothing when the dialog is null, and cancelling also fires any cancel listener the
 * dialog has.
 */
package cc.ralnero.smarthome;

class WallSocketIlluminationDialogToggle implements Runnable {
    final WallSocketIlluminationPage page;
    private final boolean show;

    WallSocketIlluminationDialogToggle(WallSocketIlluminationPage wallSocketIlluminationPage, boolean show) {
        this.page = wallSocketIlluminationPage;
        this.show = show;
    }

    @Override
    public void run() {
        if (this.page.loadingDialog != null) {
            if (this.show) {
                this.page.loadingDialog.show();
            } else {
                this.page.loadingDialog.cancel();
            }
        }
    }
}
