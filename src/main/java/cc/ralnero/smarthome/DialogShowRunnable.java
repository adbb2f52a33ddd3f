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
        // Does nothing until progressDialog11 exists. true shows the dialog; false cancels it.
        if ( null != timeList.progressDialog11 ) {
            if ( show ) {
                timeList.progressDialog11.show();
            } else {
                timeList.progressDialog11.cancel();
            }
        }
    }
}
