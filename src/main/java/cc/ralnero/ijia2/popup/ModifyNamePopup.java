/*
 * Full-screen text-entry dialog: the caller sets the title and input through the setters, and OK
 * passes the current text to ModifyNameListener.onNameConfirmed. After OK the popup closes only if
 * the text is non-empty, so the listener must handle an empty string itself while the dialog stays
 * open. Cancel and taps outside the inner panel dismiss without a callback.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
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

public class ModifyNamePopup extends PopupWindow implements OnClickListener {

	private EditText input;
	private ModifyNameListener listener;
	private TextView title;

	public ModifyNamePopup(Activity activity, ModifyNameListener listener) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.modify_name_popup, null);
		view.setOnClickListener(this);

		this.listener = listener;

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(this);

		input = (EditText) view.findViewById(R.id.input);
		TextView ok = (TextView) view.findViewById(R.id.ok);
		title = (TextView) view.findViewById(R.id.modify_title);
		ok.setOnClickListener(this);

		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		int transparent = activity.getResources().getColor(
				R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(transparent);

		this.setBackgroundDrawable(dw);

		this.update();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setInputAndSelectEnd(String str) {
		input.setText(str);
		// Places the cursor after the last character; str must not be null because its length is
		// read.
		input.setSelection(str.length());
	}

	public void setTitle(String str) {
		title.setText(str);
	}

	public void setInputText(String str) {
		input.setText(str);
	}

	public void setInputHint(String str) {
		// Besides setting the hint, this switches the field to decimal number input, and nothing
		// in this class switches it back, so the same instance stays numeric afterwards.
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setHint(str);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout:
			break;
		case R.id.cancel:
			dismiss();
			break;
		case R.id.ok:
			listener.onNameConfirmed(input.getText().toString());
			// Empty input keeps the popup open after the listener has already received it;
			// whitespace alone counts as non-empty.
			if (!input.getText().toString().equals("")) {
				dismiss();
			}
			break;
		default:
			dismiss();
			break;
		}
	}

}
