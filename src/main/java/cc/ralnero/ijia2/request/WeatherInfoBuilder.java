/*
 * Collects weather values through chained setters and hands them to WeatherInfo, whose constructor
 * reads these package-visible fields directly. Unset values default to 0, except wind speed, which
 * starts at -1 so that WeatherInfo shows it as unknown.
 */
package cc.ralnero.ijia2.request;

public final class WeatherInfoBuilder {

	int temperature;
	int humidity;
	int weatherCode;
	int pm25;
	int windSpeed = -1;

	int windDirection;

	String city;

	public WeatherInfoBuilder(String city) {
		this.city = city;
	}

	/**
	 * Each call creates a new WeatherInfo from the current values, so the builder can be changed
	 * and built again.
	 */
	public WeatherInfo build() {
		return new WeatherInfo(this);
	}

	public WeatherInfoBuilder setTemperature(int temperature) {
		this.temperature = temperature;
		return this;
	}

	public WeatherInfoBuilder setHumidity(int humidity) {
		this.humidity = humidity;
		return this;
	}

	public WeatherInfoBuilder setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
		return this;
	}

	public WeatherInfoBuilder setPm25(int pm25) {
		this.pm25 = pm25;
		return this;
	}

	public WeatherInfoBuilder setWindSpeed(int windSpeed) {
		this.windSpeed = windSpeed;
		return this;
	}

	public WeatherInfoBuilder setWindDirection(int windDirection) {
		this.windDirection = windDirection;
		return this;
	}
}
