/*
 * Shows or cancels the energy page's loading dialog according to the flag given at construction,
 * and skips a missing dialog. Cancel, unlike dismiss, also fires the dialog's cancel listener.
 */
package cc.ralnero.smarthome;

class WallSocketDialogToggle implements Runnable {
    final WallSocketEnergy energy;
    private final boolean show;

    WallSocketDialogToggle(WallSocketEnergy wallSocketEnergy, boolean show) {
        this.energy = wallSocketEnergy;
        this.show = show;
    }

    @Override
    public void run() {
        if (this.energy.loadingDialog != null) {
            if (this.show) {
                this.energy.loadingDialog.show();
            } else {
                this.energy.loadingDialog.cancel();
            }
        }
    }
}
