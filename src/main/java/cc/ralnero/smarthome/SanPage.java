/*
 * Shows a light-level reading passed as the "tips" int extra and highlights one of five rows.
 * Levels 5 down to 2 each map to their own row, top to bottom, and any other value falls to the
 * fifth row.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class SanPage extends BaseActivity implements PageActionListener {

	@Override
	public void hideNetworkStatus() {
		finish();
	}
	
	@Override
	public void createObserver() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.san_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle("\u5149\u7167\u63d0\u793a");
		actionBarHolder.setActionListener(this);
		TextView pmValue = (TextView)findViewById(R.id.pmValue);
		TextView level = (TextView)findViewById(R.id.level);
		RelativeLayout youRl = (RelativeLayout)findViewById(R.id.youRl);
		RelativeLayout youR2 = (RelativeLayout)findViewById(R.id.youR2);
		RelativeLayout youR3 = (RelativeLayout)findViewById(R.id.youR3);
		RelativeLayout youR4 = (RelativeLayout)findViewById(R.id.youR4);
		RelativeLayout youR5 = (RelativeLayout)findViewById(R.id.youR5);
		
		// A missing extra reads as 0, which lands in the final else branch.
		int tips = getIntent().getIntExtra("tips", 0);
		// The value is shown with a fixed text suffix appended.
		pmValue.setText(tips + "\u8fd9\u4e2a\u6570\u4e0d\u5bf9");
		
		// Level 5 highlights the first row and level 2 the fourth; for example tips 3 sets level
		// "3" and highlights row 3.
		if (tips == 5) {
			level.setText("5\u7ea7");
			youRl.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips == 4) {
			level.setText("4\u7ea7");
			youR2.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips == 3) {
			level.setText("3\u7ea7");
			youR3.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips == 2) {
			level.setText("2\u7ea7");
			youR4.setBackgroundResource(R.drawable.tips_selects);
		}else {
			level.setText("1\u7ea7");
			youR5.setBackgroundResource(R.drawable.tips_selects);
		}
	}
}
