/*
 * Shows or cancels the login page's progress dialog according to the flag fixed at construction,
 * and does nothing while the page has no dialog.
 */
package cc.ralnero.smarthome;

class LoginDialogToggle implements Runnable {
    final LoginPage page;
    private final boolean show;

    LoginDialogToggle(LoginPage loginpage, boolean temp) {
        super();
        page = loginpage;
        show = temp;
    }

    @Override
    public void run()
    {
    	if(page.progressDialog!=null){
    		if(show){
    			page.progressDialog.show();
    		}else{
    			page.progressDialog.cancel();
    		}
    	}
    }

}
