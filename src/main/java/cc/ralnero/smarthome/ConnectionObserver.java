/*
 * Reacts to ConnectionStateObservable updates for one BaseActivity. It hides the status bar on
 * login, shows an error hint with the status code in hex for failure states, and shows or hides
 * the progress dialog.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;

import java.util.Observable;
import java.util.Observer;

class ConnectionObserver implements Observer {
    final BaseActivity page;

    ConnectionObserver(BaseActivity page) {
        this.page = page;
    }

    /**
     * May run off the UI thread; hideStatusBar, showHint and showProgress all post to the UI
     * thread themselves.
     */
    public void update(Observable observable, Object data) {
        if (observable instanceof ConnectionStateObservable) {
            ConnectionStatus status = (ConnectionStatus) data;
            if (status == ConnectionStatus.LOGIN_OK) {
                page.hideStatusBar();
            } else if (status != ConnectionStatus.UNKNOWN &&
                    status != ConnectionStatus.STARTING && status != ConnectionStatus.END_BY_USER) {

                // For example, code 20 becomes "14"; the text is kept in errorCode so
                // RetryClickListener can read it.
                page.errorCode = java.lang.Integer.toHexString(status.getCode());
                // A hex code of "4" still sets errorCode but shows no hint.
                if (!page.errorCode.equals("4"))
                    page.showHint(page.getString(R.string.link_error) + "(0x" + page.errorCode + ")");
            }

            // STARTING shows the progress dialog, LOGIN_OK and the three failure states listed
            // hide it, and every other state leaves it as it is.
            switch (status) {
                case LOGIN_OK:
                case GATEWAY_SWITCH_LIST_FAILED:
                case SOCKET_FAILED:
                    page.showProgress(false);
                    break;
                case SOCKET_BROKEN:
                    page.showProgress(false);
                    break;
                case STARTING:
                    page.showProgress(true);
                    break;
            }
        }
    }
}
