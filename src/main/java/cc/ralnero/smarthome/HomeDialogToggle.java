/*
 * Shows or cancels the home page's progress dialog according to the flag given at construction,
 * and does nothing while the page has no dialog.
 */
package cc.ralnero.smarthome;

class HomeDialogToggle implements Runnable {
    final HomePage page;
    private final boolean show;

    HomeDialogToggle(HomePage homepage, boolean temp) {
        page = homepage;
        show = temp;
    }

    @Override
    public void run()
    {
    	if(page.pageProgressDialog!=null){
    		if(show){
    			page.pageProgressDialog.show();
    		}else{
    			page.pageProgressDialog.cancel();
    		}
    	}
    }

}
