/*
 * Listens for a reported device while the wall socket add page is open, and hands it to
 * WallSocketConfigure when its type is in the wall socket range. The raw JSON string is forwarded
 * unchanged.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class AddWallSocketReceiver extends BroadcastReceiver
{
    final AddWallSocketPage page;

    AddWallSocketReceiver(AddWallSocketPage page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only the "ACTION_SECOND_DEIVCE" action is handled. Any other action is ignored.
        if (intent.getAction().equals("ACTION_SECOND_DEIVCE"))
        {
            String result = intent.getStringExtra("EXTRA_RESULT_STRING");
            try
            {
                // Types 20 through 27 inclusive open configuration and close this page. For
                // example, device_type 25 goes on, while 28 or 19 leave the page open. A result
                // missing device_type or holding bad JSON is only logged.
                int deviceType = new JSONObject(result).getInt("device_type");
                if ((deviceType == 20) || (deviceType == 21) || (deviceType == 22) || (deviceType == 23) || (deviceType == 24) || (deviceType == 25) || (deviceType == 26) || (deviceType == 27))
                {
                    Intent configureIntent = new Intent(this.page, WallSocketConfigure.class);
                    configureIntent.putExtra("STARTTYPE", "0");
                    configureIntent.putExtra("EXTRA_RESULT_STRING", result);
                    this.page.startActivity(configureIntent);
                    this.page.finish();
                }
                return;
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
