package cc.ralnero.smarthome;

class DialogShowRunnable implements Runnable {

    final WallSocketTimeList timeList;
    private final boolean show;

    DialogShowRunnable(WallSocketTimeList timeList, boolean show) {
        this.timeList = timeList;
        this.show = show;
    }

    @Override
    public void run() {
        // Does nothing until pageProgressDialog exists. true shows the dialog; false cancels it.
        if ( null != timeList.pageProgressDialog ) {
            if ( show ) {
                timeList.pageProgressDialog.show();
            } else {
                timeList.pageProgressDialog.cancel();
            }
        }
    }
}
