/*
 * Shows an O2 reading passed as the "tips" double extra and highlights one of five rows with a
 * matching level text. Rows run from the highest band in the first row to the lowest in the fifth.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class OPage extends BaseActivity implements PageActionListener {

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
		setContentView(R.layout.o_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle("O2\u63d0\u793a");
		actionBarHolder.setActionListener(this);
		TextView pmValue = (TextView)findViewById(R.id.pmValue);
		TextView level = (TextView)findViewById(R.id.level);
		RelativeLayout youRl = (RelativeLayout)findViewById(R.id.youRl);
		RelativeLayout youR2 = (RelativeLayout)findViewById(R.id.youR2);
		RelativeLayout youR3 = (RelativeLayout)findViewById(R.id.youR3);
		RelativeLayout youR4 = (RelativeLayout)findViewById(R.id.youR4);
		RelativeLayout youR5 = (RelativeLayout)findViewById(R.id.youR5);
		TextView range1 = (TextView)findViewById(R.id.range1);
		TextView range5 = (TextView)findViewById(R.id.range5);
		range1.setText(">45 %");
		range5.setText("<15 %");
		
		// A missing extra reads as 0. Bands: above 45 is row 1, above 23.5 up to 45 row 2, above
		// 19.5 up to 23.5 row 3, above 15 up to 19.5 row 4, and 15 or less row 5; 20.9 lands in
		// row 3.
		double tips = getIntent().getDoubleExtra("tips", 0);
		// Concatenating a double keeps its decimal part, so 21 shows as "21.0".
		pmValue.setText(tips+"");
		if (tips > 45.0) {
			level.setText("\u81f4\u547d");
			youRl.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 23.5 && tips <= 45.0) {
			level.setText("\u5bcc\u6c27");
			youR2.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 19.5 && tips <= 23.5) {
			level.setText("\u6b63\u5e38");
			youR3.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 15 && tips <= 19.5) {
			level.setText("\u7f3a\u6c27");
			youR4.setBackgroundResource(R.drawable.tips_selects);
		}else if (tips <= 15) {
			level.setText("\u4e25\u91cd");
			youR5.setBackgroundResource(R.drawable.tips_selects);
		}
	}
}
