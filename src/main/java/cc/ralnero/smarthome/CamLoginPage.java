/*
 * Shows the camera login layout and registers itself as the click listener of its single button,
 * whose handler has an empty body.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.view.View;

import cc.ralnero.app.R;

public class CamLoginPage extends BaseActivity implements View.OnClickListener {
	private View loginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cam_login_page);
		loginButton = findViewById(R.id.btn);
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	}
}
