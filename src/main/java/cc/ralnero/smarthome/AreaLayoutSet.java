/*
 * Lets the user pick one of four grid layouts and sends the choice to the remote side. The current
 * value arrives in the get_layout extra and its image is highlighted; each tap sets layoutType to
 * 1 to 4 and swaps backgrounds so only the picked image is highlighted. createObserver sends
 * setAreaShowMode with that value and keeps the returned mark, and a what 5 reply with error code
 * 0 and the same mark returns the value as the area_layout result and closes the page.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

public class AreaLayoutSet extends BaseActivity implements View.OnClickListener, PageActionListener{
    private ImageView fourView;
    private ImageView sixView;
    private ImageView nineView;
    private ImageView twelveView;
    
    /**
     * 0 means no layout chosen; 1 to 4 match the four images handled in onClick.
     */
    int layoutType = 0;
    /**
     * Mark of the last setAreaShowMode request; replies carrying any other mark are ignored.
     */
    private  long requestMark;
	
	/**
	 * Only a successful reply to the pending request ends the page; a failed reply or one with
	 * another mark leaves it open.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
        if (data != null) 
        {
            switch (msg.what) {
                case 5:
                    int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
                    long mark = data.getLong("EXTRA_MARK");
                    if (errorCode == 0) 
                    {
                    	if (requestMark == mark) 
                    	{
                    		setResult(RESULT_OK, new Intent().putExtra("area_layout", layoutType));
                    		TipToaster.showMessage(AreaLayoutSet.this, "设置成功");
    						finish();
    					}
                    }
                    break;
            }
        }
	}
	
	@Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
    	// Sends whatever layoutType holds at call time, which is 0 when nothing was passed in or
    	// tapped.
    	requestMark = RemoteCommands.setAreaShowMode("000", layoutType);
    }
    
	/**
	 * Each case highlights the tapped image with its blue drawable and resets the other three, so
	 * exactly one image is highlighted after any tap.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.four:
			layoutType = 1;
			fourView.setBackgroundResource(R.drawable.blue_two_two);
			sixView.setBackgroundResource(R.drawable.layout_two_three);
			nineView.setBackgroundResource(R.drawable.layout_three_three);
			twelveView.setBackgroundResource(R.drawable.layout_three_fore);
			
			break;
		case R.id.six:
			layoutType = 2;
			sixView.setBackgroundResource(R.drawable.blue_two_three);
			fourView.setBackgroundResource(R.drawable.layout_two_two);
			nineView.setBackgroundResource(R.drawable.layout_three_three);
			twelveView.setBackgroundResource(R.drawable.layout_three_fore);
			
			break;
		case R.id.nine:
			layoutType = 3;
			nineView.setBackgroundResource(R.drawable.blue_three_three);
			fourView.setBackgroundResource(R.drawable.layout_two_two);
			sixView.setBackgroundResource(R.drawable.layout_two_three);
			twelveView.setBackgroundResource(R.drawable.layout_three_fore);
			
			break;
		case R.id.twelve:
			layoutType = 4;
			twelveView.setBackgroundResource(R.drawable.blue_three_fore);
			fourView.setBackgroundResource(R.drawable.layout_two_two);
			sixView.setBackgroundResource(R.drawable.layout_two_three);
			nineView.setBackgroundResource(R.drawable.layout_three_three);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_layout_set);
		actionBarHolder.setTitle(R.string.light_layout_set);
        actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
        actionBarHolder.setRightButton(R.string.save, 0);
        actionBarHolder.setActionListener(this);
        
        fourView = (ImageView) findViewById(R.id.four);
        sixView = (ImageView) findViewById(R.id.six);
        nineView = (ImageView) findViewById(R.id.nine);
        twelveView = (ImageView) findViewById(R.id.twelve);
        
        fourView.setOnClickListener(this);
        sixView.setOnClickListener(this);
        nineView.setOnClickListener(this);
        twelveView.setOnClickListener(this);
        
        // Only the preselected image is highlighted; the others stay as the layout defines them,
        // and a value outside 1 to 4 highlights none.
        layoutType = getIntent().getIntExtra("get_layout", 0);
        switch (layoutType) {
		case 1:
			fourView.setBackgroundResource(R.drawable.blue_two_two);
			break;
		case 2:
			sixView.setBackgroundResource(R.drawable.blue_two_three);
			break;
		case 3:
			nineView.setBackgroundResource(R.drawable.blue_three_three);
			break;
		case 4:
			twelveView.setBackgroundResource(R.drawable.blue_three_fore);
			break;
		default:
			break;
		}
       
	}
}
