/*
 * Binds each SliderSetting from the EnergyData items to a row and reuses rows through an
 * EnergyItemHolder stored in the view tag. The share of total power is rounded, turned into a bar
 * width relative to the power layout's width, and shown as a percentage.
 */
package cc.ralnero.ijia2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.EnergyData;
import cc.ralnero.ijia2.model.SliderSetting;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * Lists wall sockets from EnergyData with each one's power, price and share of total power,
 * drawn as a bar.
 */
public class EnergyWallSocketAdapter extends BaseAdapter {
    private ArrayList items;
    private LayoutInflater inflater;
    private EnergyData model;
    private Context context;

    public EnergyWallSocketAdapter(Context ctx, EnergyData statistics) {
        this.context = ctx;
        this.model = statistics;
        // With no model, items stays null and the count is 0, so the list shows no rows.
        if (this.model != null) {
            this.items = statistics.getItems();
        }
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
    }

    @Override
    public int getCount() {
        return this.model != null ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.model != null ? this.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return this.model != null ? position : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        EnergyItemHolder holder;
        if (view == null) {
            holder = new EnergyItemHolder();
            view = this.inflater.inflate(R.layout.energy_wallsocket_item, null);
            holder.deviceName = (TextView) view.findViewById(R.id.device_name);
            holder.powerText = (TextView) view.findViewById(R.id.power_tv);
            holder.priceText = (TextView) view.findViewById(R.id.price_tv);
            holder.powerLayout = (LinearLayout) view.findViewById(R.id.power_layout);
            holder.proportionText = (TextView) view.findViewById(R.id.proportion_tv);
            holder.proportionImage = (TextView) view.findViewById(R.id.proportion_img);
            view.setTag(holder);
        } else {
            holder = (EnergyItemHolder) view.getTag();
        }
        SliderSetting ss = (SliderSetting) getItem(position);
        holder.deviceName.setText(ss.getTitle());
        holder.powerText.setText(new StringBuilder(String.valueOf(ss.getRatio())).toString());
        // The power text and the share both come from the setting's ratio; the price text comes
        // from its offset.
        float deviceP = ss.getRatio();
        float total = this.model.getTotalPower();
        ViewGroup.LayoutParams layoutParams = holder.proportionImage.getLayoutParams();
        float lineWidth = 0.0f;
        float proportion = 0.0f;
        // A zero device power or a zero total leaves both width and share at 0, which also avoids
        // dividing by zero.
        if (!(deviceP == 0.0f || total == 0.0f)) {
            // Mode 4 is ROUND_HALF_UP, to three places. For example, 1/3 gives 0.333, a 300 px
            // layout then gives a 99.9 px bar (99 after the int cast), and the share becomes 33.3.
            proportion = new BigDecimal(Float.toString(deviceP / total)).setScale(3, 4).floatValue();
            // The power layout's params width is used directly, so the bar scales only when that
            // layout declares a fixed width.
            lineWidth = ((float) holder.powerLayout.getLayoutParams().width) * proportion;
            proportion *= 100.0f;
        }
        layoutParams.width = (int) lineWidth;
        holder.proportionImage.setLayoutParams(layoutParams);
        // Rounded to one place for display, so 33.3 stays 33.3 and a zero share shows as 0.0.
        proportion = new BigDecimal(Float.toString(proportion)).setScale(1, 4).floatValue();
        holder.proportionText.setText(new StringBuilder(String.valueOf(proportion)).toString());
        holder.priceText.setText(new StringBuilder(String.valueOf(ss.getOffset())).toString());
        return view;
    }
}
