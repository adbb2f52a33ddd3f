/*
 * Posted to the UI thread by ControllerPage.showPageProgress to show or cancel the page's progress
 * dialog. It does nothing if the dialog has not been created yet.
 */
package cc.ralnero.smarthome;

class ProgressDialogRunnable
  implements Runnable
{
  final ControllerPage page;
  private final boolean show;

  ProgressDialogRunnable(ControllerPage controllerpage, boolean flag)
  {
    page = controllerpage;
    show = flag;
  }

  @Override
  public void run()
  {
    if (page.pageProgressDialog != null)
      if (show)
        page.pageProgressDialog.show();
      else
        page.pageProgressDialog.cancel();
  }
}
