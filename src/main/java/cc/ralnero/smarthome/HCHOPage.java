/*
 * Shows the double reading passed as the "tips" extra and picks one of four level labels and
 * highlighted rows from it.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class HCHOPage extends BaseActivity implements PageActionListener {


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
		setContentView(R.layout.hcho_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle("甲醛提示");
		actionBarHolder.setActionListener(this);

		TextView pmValue = (TextView) findViewById(R.id.pmValue);
		TextView level = (TextView) findViewById(R.id.level);
		RelativeLayout reYou = (RelativeLayout) findViewById(R.id.youRl);
		RelativeLayout reYou2 = (RelativeLayout) findViewById(R.id.youR2);
		RelativeLayout reYou3 = (RelativeLayout) findViewById(R.id.youR3);
		RelativeLayout reYou4 = (RelativeLayout) findViewById(R.id.youR4);

		// A missing extra defaults to 0, which falls into the first level.
		double  cjwValue =    getIntent().getDoubleExtra("tips",0);
		pmValue.setText(cjwValue+"");

		// Bands are ≤0.04, above that up to 0.08, above that up to 0.2, and anything higher; for
		// example 0.05 selects the second row. NaN fails every comparison and lands in the last
		// band.
		if(cjwValue <=0.04){
			level.setText("优");
			reYou.setBackgroundResource( R.drawable.tips_selects);
		}else if(cjwValue > 0.04 && cjwValue <=0.08){
			level.setText("良");
			reYou2.setBackgroundResource( R.drawable.tips_selects);
		}else if(cjwValue > 0.08 && cjwValue <=0.2){
			level.setText("中");
			reYou3.setBackgroundResource( R.drawable.tips_selects);
		}else {
			level.setText("差");
			reYou4.setBackgroundResource( R.drawable.tips_selects);
		}





	}

}
