/*
 * Processes one location fix off the main thread. It converts the coordinates with
 * CoordinateConverter, runs the service's fence check on the result, and broadcasts the converted
 * latitude and longitude under the action "locationAction".
 */
package cc.ralnero.ijia2.service;

import android.content.Intent;
import android.location.Location;

import cc.ralnero.ijia2.codec.CoordinateConverter;

class LocationTask implements Runnable {
		final LocationSvc service;
		private final Location location;

		LocationTask(LocationSvc service, Location location) {
			this.service = service;
			this.location = location;
		}

		public void run() {
			// The result is read with longitude at index 0 and latitude at index 1. A null result
			// skips both the fence check and the broadcast.
			String[] arr = CoordinateConverter.convert(location.getLatitude(), location.getLongitude());
			if (arr != null) {
				double lat = Double.parseDouble(arr[1]);
				double lon = Double.parseDouble(arr[0]);
				service.checkFences(lat, lon);
				
				Intent broadIntent = new Intent();
				broadIntent.setAction("locationAction");
				broadIntent.putExtra("LOCATION_LAT", Double.parseDouble(arr[1]));
				broadIntent.putExtra("LOCATION_LNG", Double.parseDouble(arr[0]));
				service.sendBroadcast(broadIntent);
			}
		}
	}
