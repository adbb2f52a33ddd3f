/*
 * Full-screen popup over a translucent backdrop that shows the device update progress layout. Only
 * the back view is registered for clicks, and tapping it is the only way this class closes the
 * popup.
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
import android.widget.PopupWindow;

import cc.ralnero.app.R;

public class UpdateProgressPopup extends PopupWindow implements OnClickListener{
	
	public UpdateProgressPopup(Activity c) {
		super(c);
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.device_update_progress_popup,
				null);
		// Only the back view gets a listener. The root view has none, so taps elsewhere do not
		// dismiss.
		contentView.findViewById(R.id.back).setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color=c.getResources().getColor(R.color.transparent2);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
        update();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
	public void onClick(View v) {
		// There is no default case, so clicks on any other registered view would do nothing.
		switch(v.getId()){
		case R.id.back:
			this.dismiss();
			break;
		}
	}
}
