/*
 * Full-screen popup over a translucent backdrop that shows one message's text. showMessage stores
 * the message and displays its content. onClick either reports an action on that message to a
 * MessageActionListener or dismisses.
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
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.MessageItem;

public class MessageDetailPopup extends PopupWindow implements OnClickListener{

	private MessageActionListener listener;
	
	private TextView textView;
	private Activity activity;
	private MessageItem message;

	public MessageDetailPopup(Activity c, MessageActionListener listener) {
		super(c);
		
		activity = c;
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.message_detail_popup,
				null);
		this.listener = listener;
		// Only the root view is registered here, so its taps fall to the default case and close
		// the popup.
		contentView.setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        int color=c.getResources().getColor(R.color.transparent3);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
        textView = (TextView) contentView.findViewById(R.id.tv);
		update();
	}
	
	/**
	 * Must be called before the action case of onClick, which reads the stored message. A null
	 * message throws here when its content is read.
	 */
	public void showMessage(MessageItem message){
		this.message = message;
		textView.setText(message.getContent());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button:
			// Passes the stored message's id with both parameters fixed at 1. The popup stays
			// open.
			listener.onAction(message.getMessageId(), 1, 1);
			break;
		default:
			this.dismiss();
		}
	}
}
