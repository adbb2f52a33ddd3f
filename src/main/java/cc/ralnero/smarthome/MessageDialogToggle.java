/*
 * Shows or cancels the message page's progress dialog according to the flag given at construction;
 * with no dialog on the page it does nothing.
 */
package cc.ralnero.smarthome;

class MessageDialogToggle implements Runnable {
    final MessagePage page;
    private final boolean show;

    MessageDialogToggle(MessagePage messagepage, boolean temp) {
        super();
        page = messagepage;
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
