package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.SliderSetting;
import cc.ralnero.smarthome.WallSocketEnergy;

import java.util.List;

/**
 * The wall socket's energy bar chart: one column of columnWidth per record (SliderSetting),
 * starting at leftOffset. The bar is the average power in mode 3 (24 hours, getStep()) and the
 * energy otherwise (getRatio()), its top at WallSocketEnergy.valueToY, so the value label the page
 * places over the column sits on it. Under the base line each column has its hour (mode 3) or its
 * year, month or day (getCount()). The context must be a WallSocketEnergy.
 */
public class StatscsView extends View {

	private List records;
	private int leftOffset;
	private int columnWidth;
	private int height;
	private int mode;
	private WallSocketEnergy energyPage;

	public StatscsView(Context context) {
		super(context);
		this.energyPage = (WallSocketEnergy) context;
	}

	public StatscsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.energyPage = (WallSocketEnergy) context;
	}

	public void setData(List records, int leftOffset, int columnWidth, int height, int mode) {
		this.records = records;
		this.leftOffset = leftOffset;
		this.columnWidth = columnWidth;
		this.height = height;
		this.mode = mode;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (records == null) {
			return;
		}
		Paint barPaint = new Paint();
		barPaint.setAntiAlias(true);
		barPaint.setStyle(Paint.Style.FILL);
		barPaint.setColor(getResources().getColor(R.color.blue));

		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(24);
		textPaint.setTextAlign(Paint.Align.CENTER);

		int baseY = energyPage.valueToY(0);
		canvas.drawLine(leftOffset, baseY, leftOffset + columnWidth * records.size(), baseY, textPaint);
		int gap = columnWidth / 6;
		for (int i = 0; i < records.size(); i++) {
			SliderSetting record = (SliderSetting) records.get(i);
			float value;
			String label;
			if (mode == 3) {
				value = record.getStep();
				label = String.valueOf(i);
			} else {
				value = record.getRatio();
				label = String.valueOf(record.getCount());
			}
			int left = leftOffset + columnWidth * i;
			canvas.drawRect(left + gap, energyPage.valueToY(value), left + columnWidth - gap, baseY, barPaint);
			canvas.drawText(label, left + columnWidth / 2f, height - 6, textPaint);
		}
	}
}
