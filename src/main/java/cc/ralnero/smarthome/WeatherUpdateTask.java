/*
 * Copies one WeatherInfo into HomeFragment's weather card on the UI thread. It fills in the city,
 * icon, description, wind text with a direction icon, and the secondary values of the three
 * measurement items. The card background is chosen from the PM2.5 value, and the row adapter is
 * notified last so the new values appear.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Measurement;
import cc.ralnero.ijia2.request.WeatherInfo;
import cc.ralnero.ijia2.weather.WeatherIcons;

class WeatherUpdateTask implements Runnable {
	final HomeFragment fragment;
	private final WeatherInfo weather;
	WeatherUpdateTask(HomeFragment fragment, WeatherInfo weather) {
		this.fragment = fragment;
		this.weather = weather;
	}

	@Override
	public void run() {
		fragment.cityTextView.setText(weather.getCity());
				
		Integer iconId = WeatherIcons.iconForCode(weather.getWeatherCode());
		// An unknown weather code gives null and leaves the previous icon in place.
		if (iconId != null) {
			fragment.weatherIcon.setImageResource(iconId);
		}
		
		fragment.briefWeatherText.setText(weather.getWeatherDescription(fragment.getActivity()));

		fragment.windText.setText(weather.getWindSpeedText(fragment.getActivity()));
		fragment.windText.setCompoundDrawablesWithIntrinsicBounds(weather.getWindDirectionIcon(), 0, 0, 0);
		
		((Measurement) fragment.weatherItems.get(0)).setSecondaryValue(weather.getTemperatureText());
		((Measurement) fragment.weatherItems.get(1)).setSecondaryValue(weather.getHumidityText());
		((Measurement) fragment.weatherItems.get(2)).setSecondaryValue(weather.getPm25Text());
		
		// PM2.5 bands are below 35 green, below 75 blue, below 150 orange, and red otherwise; for
		// example, 80 gives orange. Non-numeric text throws NumberFormatException.
		int pm25 = Integer.parseInt(weather.getPm25Text());
		if (pm25 < 35) {
			fragment.cardView.setBackgroundResource(R.drawable.weather_bg_green);			
		} else if (pm25 < 75) {
			fragment.cardView.setBackgroundResource(R.drawable.weather_bg_blue);
		} else if (pm25 < 150) {
			fragment.cardView.setBackgroundResource(R.drawable.weather_bg_orange);
		} else fragment.cardView.setBackgroundResource(R.drawable.weather_bg_red);
		
		fragment.weatherAdapter.notifyDataSetChanged();
	}
}
