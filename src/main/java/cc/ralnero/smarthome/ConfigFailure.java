/*
 * Shows the configuration-failure screen, whose back action finishes the activity through
 * hideNetworkStatus, while createObserver does nothing.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;

public class ConfigFailure extends BaseActivity implements PageActionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_failure);

		actionBarHolder.setTitle(R.string.config_failure_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
    }

    @Override
    public void hideNetworkStatus() {
        finish();
    }

    @Override
    public void createObserver() {
    }
}
