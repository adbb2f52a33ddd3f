/*
 * Shows the members of a home passed in the starting Intent and lets the user remove a member
 * after a confirm popup, or share the home with a phone number through a second popup. A row click
 * stores the row position from the view's tag; confirming the delete sends a remote request and
 * keeps the mark it returns. Replies arrive through onHandlerMessage as messages of type 5, and
 * the reply's mark is compared with the stored delete and share marks to decide whether to drop
 * the row or close the page. The progress dialog is shown before each request and hidden when any
 * message carrying data arrives.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.FamilyMemberAdapter;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.TextBundle;
import cc.ralnero.ijia2.popup.AddFamilyListener;
import cc.ralnero.ijia2.popup.AddFamilyPopup;
import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.popup.DeleteDevicePopup;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;

import java.util.List;

public class FamilyPeoplePage extends BaseActivity implements View.OnClickListener, DeleteConfirmListener,
                                                                      AddFamilyListener, PageActionListener {

    private AddFamilyPopup sharePopup;
    private DeleteDevicePopup deletePopup;

    private FamilyMemberAdapter adapter;

    /**
     * Computed once, when the activity object is built, from whoever is the current user at that
     * moment; it is sent as the second argument of every delete request.
     */
    private String userToken = Preferences.getCountryId(Preferences.getCurrentUser());

    private ListView listView;

    private HomeFamily peopleList;

    private List people;

    /**
     * Written by onClick from the clicked row's tag and read by onConfirm.
     */
    private int selectedPosition;

    /**
     * Copied from selectedPosition when the delete is confirmed, so a later row click before the
     * reply arrives does not change which row is removed.
     */
    private int deletePosition;

    /**
     * Mark returned by the last delete request; a successful reply whose EXTRA_MARK equals it
     * removes the row at deletePosition.
     */
    private long deleteMark;

    /**
     * Mark returned by the last share request; a successful reply whose EXTRA_MARK equals it
     * closes the page.
     */
    private long shareMark;

    /**
     * Extra key under which the result Intent in onActivityResult carries the picked phone number.
     */
    public static String requestAddressKey = "REQUEST_ADDRESS";

    ProgressDialog2 pageProgressDialog;

    /**
     * Posted to the UI thread so the dialog can be toggled from listener callbacks and the message
     * handler alike.
     */
    public void showProgress(boolean show){
        runOnUiThread(new FamilyPeopleDialogRunnable(this,show));
    }


    @Override
    protected void onHandlerMessage(Message msg) {
        super.onHandlerMessage(msg);

        Bundle bundle = msg.getData();
        // Messages without data are ignored entirely, and then the progress dialog stays up.
        if (bundle != null ) {

            showProgress(false);

            switch (msg.what) {
                // result of a remote request
                case 5:

                    // A nonzero error code gives no tip and changes nothing; the dialog has
                    // already been hidden above.
                    int error = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    if (error == 0) {
                        long requestMark = bundle.getLong("EXTRA_MARK");
                        // The delete mark is checked before the share mark, and a reply matching
                        // neither is dropped.
                        if(deleteMark == requestMark) {
                            TipToaster.showTip(this, R.string.family_delete_success);

                            // people refers to this same list (set in onCreate), so the removal is
                            // also seen by onConfirm and the adapter.
                            peopleList.getList().remove(deletePosition);
                            adapter.notifyDataSetChanged();
                        } else if (shareMark == requestMark){
                            TipToaster.showTip(this, R.string.family_share_ok);
                            // A successful share ends the activity instead of refreshing the list.
                            finish();
                        }
                    }
                    break;

            }
        }
    }


    // **************************Handle Click Start***************************


    @Override
    public void onAddFamily(String email, String phone) {
        // Only the phone is checked: a null or empty phone shows a tip and sends nothing, while
        // the email is passed on as given.
        if(phone!=null && phone.length() > 0 ){
            showProgress(true);
            shareMark =  RemoteCommands.shareFamily(peopleList.getHomeId(), email, phone);
        } else {
            TipToaster.showTip(this, R.string.family_add_phone_null);
        }

    }



    @Override
    public void onConfirm() {

        showProgress(true);

        deletePosition = selectedPosition;
        // The list holds TextBundle items, and the item's second text is what the delete request
        // names the member by.
        TextBundle item = (TextBundle)people.get(deletePosition);
        deleteMark=  RemoteCommands.deleteFamilyMember(peopleList.getHomeId(), userToken, item.getSecondText());
    }

    @Override
    public void hideNetworkStatus() {
        // PageActionListener callback registered with the action bar in onCreate; it closes the
        // page.
        finish();
    }

    @Override
    public void createObserver() {
          // 17 = Gravity.CENTER
          sharePopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }
    // **************************Handle Click end***************************


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked, so any OK result fills the share popup's input; data
        // must then be non-null.
        if (resultCode == RESULT_OK) {
            String mobile = data.getStringExtra(requestAddressKey);
            sharePopup.setInputText(mobile);
        }
    }

    @Override
    public void onClick(View v) {
        // The tag must be an Integer row position; the adapter receives this activity as its click
        // listener in onCreate.
        selectedPosition = (Integer)v.getTag();
        deletePopup.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.family_people_page);

        actionBarHolder.setTitle(R.string.family_people);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setActionListener(this);

        pageProgressDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);
        // Lets the user dismiss the progress dialog with back while a request is pending.
        pageProgressDialog.setCancelable(true);


        sharePopup = new AddFamilyPopup(FamilyPeoplePage.this, this);
        deletePopup = new DeleteDevicePopup(this, this);
        deletePopup.setTitleAndTip(R.string.family_people_delete, R.string.family_delete_tip);

        // The extra is required; a missing one fails at getPermissions just below.
        peopleList  = (HomeFamily)getIntent().getSerializableExtra("REQUEST_PEOPLE_LIST");
        // Only permission value 1 gets the add icon on the right button; every other value passes
        // 0 for the icon.
        if(peopleList.getPermissions() == 1) {
            actionBarHolder.setRightButton(0, R.drawable.mainpage_add);
        } else {
            actionBarHolder.setRightButton(0, 0);
        }

        // people and peopleList.getList() are the same list, so the removal in onHandlerMessage is
        // seen by onConfirm and by the adapter.
        people  = peopleList.getList();

        listView = (ListView)findViewById(R.id.listview);

        adapter = new FamilyMemberAdapter(this, peopleList, this);

        listView.setAdapter(adapter);

     }

}
