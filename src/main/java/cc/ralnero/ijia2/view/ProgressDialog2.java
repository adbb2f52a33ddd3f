package cc.ralnero.ijia2.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * Borderless wait dialog: a spinner drawn with the given drawable (style_progress_dialog) on a
 * transparent window.
 */
public class ProgressDialog2 extends Dialog {

	public ProgressDialog2(Context context, int spinnerDrawable) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		spinner.setIndeterminateDrawable(context.getResources().getDrawable(spinnerDrawable));
		setContentView(spinner);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
