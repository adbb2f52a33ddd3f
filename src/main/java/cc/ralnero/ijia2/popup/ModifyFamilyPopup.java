/*
 * Full-screen dialog for modifying or deleting a family entry behind a four-digit code.
 * generateCode shows a random code in the tip view, and the user types it back. OK passes the
 * typed text and the code to a ModifyFamilyListener and closes. Cancel, or a tap outside the
 * panel, only closes.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.Random;

public class ModifyFamilyPopup extends PopupWindow implements OnClickListener{

	private ModifyFamilyListener listener;
	private EditText inputField;
	private TextView tipView;
	private String code;
	private TextView titleView;
	private TextView subtitleView;

	public ModifyFamilyPopup(Activity c, ModifyFamilyListener listener) {
		super(c);
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.modify_delete_family_popup,
				null);
		contentView.setOnClickListener(this);
		this.listener = listener;
		// Taps on this inner panel hit the empty case in onClick, so only taps on the bare root
		// dismiss.
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
		layout.setOnClickListener(this);
		inputField = (EditText) contentView.findViewById(R.id.input);
		tipView = (TextView) contentView.findViewById(R.id.tishi);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		titleView = (TextView) contentView.findViewById(R.id.modify_title);
		subtitleView = (TextView) contentView.findViewById(R.id.modify_jg);
		ok.setOnClickListener(this);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color=c.getResources().getColor(R.color.transparent3);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
        update();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Builds four independent digits from 0 to 9 and keeps leading zeros; for example, the draws
	 * 0, 7, 3, 9 give "0739". Call this before OK is pressed, because code stays null until then.
	 */
	public void generateCode(){
		String c = new String();
		
		for(int i=0;i<4;i++){
			int j = new Random().nextInt(10);
			c += Integer.toString(j);
		}
		code = c;
		tipView.setText(code);
	}
	
	/**
	 * Both are plain strings, unlike setTitleAndTip in the delete dialog, which takes resource
	 * ids.
	 */
	public void setTitles(String title, String subtitle){
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout:
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.ok:
			// No comparison happens here. The raw input and the expected code both go to the
			// listener, which decides whether they match.
			listener.onModify(inputField.getText().toString(),code);
			this.dismiss();
			break;
		default:
			this.dismiss();
		}
	}
}
