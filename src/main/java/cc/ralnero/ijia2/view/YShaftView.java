package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ralnero.app.R;

/**
 * The fixed y-axis beside the scrolling ChartView: label i is written at the height of value
 * line i, counted up from the chart's base line (at height), one rowHeight apart, starting
 * leftMargin from the left; a line runs along the right edge.
 */
public class YShaftView extends View {

	private String[] labels = new String[0];
	private int leftMargin;
	private int rowHeight;
	private int height;

	public YShaftView(Context context) {
		super(context);
	}

	public YShaftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAxis(String[] labels, int leftMargin, int rowHeight, int height) {
		this.labels = labels;
		this.leftMargin = leftMargin;
		this.rowHeight = rowHeight;
		this.height = height;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(getResources().getColor(R.color.blue));
		paint.setTextSize(26);
		paint.setStrokeWidth(2f);
		for (int i = 0; i < labels.length; i++) {
			canvas.drawText(labels[i], leftMargin, height - i * rowHeight, paint);
		}
		canvas.drawLine(getWidth() - 1, 0, getWidth() - 1, height, paint);
	}
}
