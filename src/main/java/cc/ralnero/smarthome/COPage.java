/*
 * Shows the CO2 value from the "tips" extra and names its level. It also marks one of four level
 * rows with a highlighted background.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class COPage extends BaseActivity implements PageActionListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.co_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle("CO2提示");
		actionBarHolder.setActionListener(this);
		TextView pmValue = (TextView) findViewById(R.id.pmValue);
		TextView level = (TextView) findViewById(R.id.level);
		RelativeLayout youR1 = (RelativeLayout) findViewById(R.id.youRl);
		RelativeLayout youR2 = (RelativeLayout) findViewById(R.id.youR2);
		RelativeLayout youR3 = (RelativeLayout) findViewById(R.id.youR3);
		RelativeLayout youR4 = (RelativeLayout) findViewById(R.id.youR4);
		// Defaults to 0 when the extra is missing; 0 or a negative value highlights no row and
		// leaves the level text as laid out.
		int percent = getIntent().getIntExtra("tips", 0);
		pmValue.setText(percent + "");
		// Bands: up to 1000, up to 2000, up to 5000, and above 5000. For example, 1500 falls in
		// the second band, so the text is "较高" and the second row is highlighted.
		if (percent > 0 && percent <= 1000) {
			level.setText("清新");
			youR1.setBackgroundResource(R.drawable.tips_selects);
		} else if (percent > 1000 && percent <= 2000) {
			level.setText("较高");
			youR2.setBackgroundResource(R.drawable.tips_selects);
		} else if (percent > 2000 && percent <= 5000) {
			level.setText("很高");
			youR3.setBackgroundResource(R.drawable.tips_selects);
		} else if (percent > 5000) {
			level.setText("超高");
			youR4.setBackgroundResource(R.drawable.tips_selects);
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
	
	}
}
