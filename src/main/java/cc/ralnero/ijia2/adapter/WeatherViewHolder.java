/*
 * Holds one weather row's four views, looked up once in the constructor so binding a recycled row
 * needs no findViewById calls; the layout must contain all four ids.
 */
package cc.ralnero.ijia2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;

public class WeatherViewHolder extends RecyclerView.ViewHolder {
	public TextView outdoorDataView;
	public TextView outdoorTitleView;
	public ImageView arrowView;
	public TextView indoorDataView;

	public WeatherViewHolder(View itemView) {
		super(itemView);
		outdoorDataView = (TextView) itemView.findViewById(R.id.outdoorData);
		outdoorTitleView = (TextView) itemView.findViewById(R.id.outdoorTitle);
		arrowView = (ImageView) itemView.findViewById(R.id.arrow);
		indoorDataView = (TextView) itemView.findViewById(R.id.indoorData);
	}
}
