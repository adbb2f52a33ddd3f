/*
 * Wraps the inflated status-bar view of a BaseActivity: a hint text, plus a retry button wired to
 * RetryClickListener. hide and showHint post runnables to the UI thread, so callers on any thread
 * may use them.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnero.app.R;

class NetworkStatusBar {
    final BaseActivity page;
    View view;
    TextView hintText;
    private Button retryButton;

    NetworkStatusBar(BaseActivity page, View view) {
        this.page = page;
        this.view = view;
        hintText = (TextView) view.findViewById(R.id.ntHint);
        retryButton = (Button) view.findViewById(R.id.ntRetry);
        init();
    }

    private void init() {
        // Starts visible; BaseActivity hides the bar right after constructing it.
        view.setVisibility(View.VISIBLE);
        retryButton.setOnClickListener(new RetryClickListener(this));
    }

    void hide() { page.runOnUiThread(new HideNetworkHintRunnable(this)); }

    void showHint(String hint) { page.runOnUiThread(new ShowNetworkHintRunnable(this, hint)); }
}
