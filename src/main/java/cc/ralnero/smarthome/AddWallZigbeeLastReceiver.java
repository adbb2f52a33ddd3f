/*
 * Listens for a reported device on the last Zigbee wall add step, and opens WallSocketConfigure
 * for types in its range with the raw JSON result. The page then finishes.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

class AddWallZigbeeLastReceiver extends BroadcastReceiver
{
    final AddwallZigbeeLastPage page;

    AddWallZigbeeLastReceiver(AddwallZigbeeLastPage page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Only the "ACTION_SECOND_DEIVCE" broadcast carries a result worth parsing. Others drop
        // through without effect.
        boolean isSecondDevice = intent.getAction().equals("ACTION_SECOND_DEIVCE");
        if (isSecondDevice)
        {
            String result = intent.getStringExtra("EXTRA_RESULT_STRING");
            try
            {
                int deviceType = new JSONObject(result).getInt("device_type");
                // Accepted types are 33 through 40 inclusive, a range that does not overlap the
                // 20–27 range of the wall socket add page. For example, 36 opens configuration and
                // 41 is ignored. JSON errors are only logged.
                if ((deviceType == 33) || (deviceType == 34) || (deviceType == 35) || (deviceType == 36) || (deviceType == 37) || (deviceType == 38) || (deviceType == 39) || (deviceType == 40))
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
