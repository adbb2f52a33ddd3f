/*
 * Shows a PM2.5 reading passed as the "tips" int extra, toasts the raw number and highlights one
 * of five rows with a level text. Rows go from the cleanest band in the first row to the worst in
 * the fifth.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

public class PMPage extends BaseActivity implements PageActionListener {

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
		setContentView(R.layout.pm_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle("PM2.5\u63d0\u793a");
		actionBarHolder.setActionListener(this);
		
		// A missing extra reads as 0, which skips every bounded band and falls into the last row.
		int tips = getIntent().getIntExtra("tips", 0);
		TipToaster.showMessage(this, tips + "");
		
		RelativeLayout youRl = (RelativeLayout)findViewById(R.id.youRl);
		RelativeLayout youR2 = (RelativeLayout)findViewById(R.id.youR2);
		RelativeLayout youR3 = (RelativeLayout)findViewById(R.id.youR3);
		RelativeLayout youR4 = (RelativeLayout)findViewById(R.id.youR4);
		RelativeLayout youR5 = (RelativeLayout)findViewById(R.id.youR5);
		
		TextView pmValue = (TextView)findViewById(R.id.pmValue);
		pmValue.setText(tips + "");
		TextView level = (TextView)findViewById(R.id.level);
		// Bands: 1 to 35 is row 1, 36 to 75 row 2, 76 to 150 row 3, 151 to 300 row 4; anything
		// else, including 0 or negative values, is row 5. A reading of 80 lands in row 3.
		if (tips > 0 && tips <= 35) {
			level.setText("\u4f18");
			youRl.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 35 && tips <= 75) {
			level.setText("\u826f");
			youR2.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 75 && tips <= 150) {
			level.setText("\u8f7b\u5ea6\u6c61\u67d3");
			youR3.setBackgroundResource(R.drawable.tips_selects);
		} else if (tips > 150 && tips <= 300) {
			level.setText("\u4e2d\u5ea6\u6c61\u67d3");
			youR4.setBackgroundResource(R.drawable.tips_selects);
		}else{
			level.setText("\u91cd\u5ea6\u6c61\u67d3");
			youR5.setBackgroundResource(R.drawable.tips_selects);
		}
	}
}
