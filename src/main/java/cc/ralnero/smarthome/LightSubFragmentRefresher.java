/*
 * Runs on the UI thread and makes the observer's fragment re-read area states and redraw its grid.
 */
package cc.ralnero.smarthome;

class LightSubFragmentRefresher implements Runnable {

    final LightSubFragmentObserver observer;

    LightSubFragmentRefresher(LightSubFragmentObserver lightsubfragmentobserver) {
        observer = lightsubfragmentobserver;
    }

    @Override
    public void run()
    {
        observer.fragment.refreshAreas();
    }

}
