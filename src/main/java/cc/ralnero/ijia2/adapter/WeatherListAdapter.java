/*
 * RecyclerView adapter over Measurement items. Each row pairs a secondary value and a title with
 * the main value, separated by an arrow image. The framework callbacks delegate to the public
 * createHolder and bindHolder methods.
 */
package cc.ralnero.ijia2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Measurement;

import java.util.List;

public class WeatherListAdapter extends RecyclerView.Adapter<WeatherViewHolder> {
	private List items;

	public WeatherListAdapter(List items) {
		this.items = items;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public WeatherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(WeatherViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	public void bindHolder(WeatherViewHolder holder, int position) {
		Measurement m = (Measurement) items.get(position);
		// getSecondaryValue fills the outdoor field and getValue fills the indoor field.
		holder.outdoorDataView.setText(m.getSecondaryValue());
		// The title is built from the view's own context, so binding needs no Activity reference.
		holder.outdoorTitleView.setText(m.getTitle(holder.outdoorTitleView
				.getContext()));
		holder.arrowView.setImageResource(R.drawable.weather_list_arrow);
		holder.indoorDataView.setText(m.getValue());
	}

	public WeatherViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.weather_data_list_item, parent, false);
		return new WeatherViewHolder(view);
	}
}
