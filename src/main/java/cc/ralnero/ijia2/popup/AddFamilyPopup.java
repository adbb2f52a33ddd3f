/*
 * Full-screen popup for adding a family member by phone number, over a translucent backdrop. Taps
 * are routed through one onClick. The add button hands the typed number to an AddFamilyListener.
 * The contact icon opens FamilyPhoneList. Any other tap that reaches the root view dismisses the
 * popup.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.FamilyPhoneList;

public class AddFamilyPopup extends PopupWindow implements OnClickListener{
	
	private AddFamilyListener listener;
	private TextView inputField;
	private Button addButton;
	private ImageView addIcon;
	private Activity activity;

	public AddFamilyPopup(Activity c, AddFamilyListener listener) {
		super(c);
		
		this.activity = c;
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.family_addpeople_popup,
				null);
		this.listener = listener;
		// Taps that land on the root view rather than on the button or the icon fall to the
		// default case of onClick, which dismisses the popup.
		contentView.setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int color=c.getResources().getColor(R.color.transparent3);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
        inputField = (TextView) contentView.findViewById(R.id.input);
        addButton = (Button) contentView.findViewById(R.id.button);
        addIcon = (ImageView) contentView.findViewById(R.id.icon_addpeople);
        addIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
		update();
	}
	
	/**
	 * Lets the caller fill the phone field, for example with a number picked elsewhere.
	 */
	public void setInputText(String t){
		inputField.setText(t);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button:
			// The area code is always the literal "86"; only the number comes from the field. The
			// popup is not dismissed here.
			listener.onAddFamily("86", inputField.getText().toString());
			break;
		case R.id.icon_addpeople:
			Intent mintent=new Intent(activity,FamilyPhoneList.class);
            // The pick result goes to the hosting activity's onActivityResult with request code 0,
            // not to this popup.
            activity.startActivityForResult(mintent, 0); 
			break;
		default:
			this.dismiss();
		}
	}

}
