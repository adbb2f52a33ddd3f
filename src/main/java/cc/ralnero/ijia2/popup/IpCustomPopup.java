/*
 * Full-screen dialog for entering a server address and port. setAddress pre-fills both fields. OK
 * validates the input, passes it to an IpSubmitListener and closes. A tap on the root closes
 * without submitting, and a tap on the inner panel is ignored.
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
import cc.ralnero.ijia2.util.TipToaster;

public class IpCustomPopup extends PopupWindow implements OnClickListener{

	private IpSubmitListener listener;
	private EditText ipInput;
	private EditText portInput;
	private Activity activity;

	public IpCustomPopup(Activity c, IpSubmitListener listener) {
		super(c);
		
		activity = c;
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.ip_custom_popup,
				null);
		// Root taps reach the default case of onClick and dismiss. The inner layout registered
		// next is caught by its own case, so taps inside the dialog are ignored.
		contentView.setOnClickListener(this);
		this.listener = listener;
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
		layout.setOnClickListener(this);
		ipInput = (EditText) contentView.findViewById(R.id.ip);
		portInput = (EditText) contentView.findViewById(R.id.port);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int color=c.getResources().getColor(R.color.transparent3);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
		update();
	}
	
	/**
	 * ipAddress must not be null because its length is read. The cursor is moved to the end of the
	 * address, and the port is written as decimal text.
	 */
	public void setAddress(String ipAddress,int port){
		ipInput.setText(ipAddress);
		ipInput.setSelection(ipAddress.length());
		portInput.setText(""+port);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout:
			break;
		case R.id.ok:
			// Checks run in order: empty address, empty port, then an unparsable port. Each
			// failure shows a toast and breaks out, so the popup stays open for correction.
			String ipAddress = ipInput.getText().toString();
			if(ipAddress==null||ipAddress.equals("")){
				TipToaster.showTip(activity, R.string.ip_setting_address_empty);
				break;
			}
			String p = portInput.getText().toString();
			if(p==null||p.equals("")){
				TipToaster.showTip(activity, R.string.ip_setting_port_empty);
				break;
			}
			int port;
			try{
				// Integer.parseInt accepts "8080" as 8080, while "80a" or a value past int range
				// such as "99999999999" throws and shows the wrong-port tip. A negative number
				// such as "-1" parses without error, and any non-empty address text is accepted.
				port = Integer.parseInt(p);
			}catch(Exception e){
				TipToaster.showTip(activity, R.string.ip_setting_port_wrong);
				break;
			}
			// The listener runs first and the popup closes only after a valid submit.
			listener.onAddressSubmit(ipAddress, port);
			this.dismiss();
			break;
		default:
			this.dismiss();
		}
	}

}
