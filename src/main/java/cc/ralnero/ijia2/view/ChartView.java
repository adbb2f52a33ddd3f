/*
 * Draws a time-series line chart and then pushes the newest reading into the AirBoxDetailPage that
 * hosts it. Callers first pass geometry and the ordered time keys through setLayout, and labels
 * and a key-to-Coordinate map through setLabelsAndData. onDraw then draws the labels, the segments
 * between consecutive points, and flat lead-in and lead-out lines. After drawing, it either
 * scrolls to the newest point and fills the page's time, value, hint and indicator widgets, or,
 * when the page asked for a reset, scrolls to the page's chosen date. The page is only set by the
 * two-argument constructor, which requires an AirBoxDetailPage context.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AirBoxDetailPage;
import cc.ralnero.smarthome.AirBoxTips;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.model.Coordinate;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;

public class ChartView extends View
{
    public int height;
    public int width;
    public int originX;
    public int originY;
    public int stepWidth;
    public int bottomMargin;
    public String[] labels = new String[0];
    public Object[] timeKeys = new Object[0];
    HashMap dataMap;
    private AirBoxDetailPage detailPage;

    public ChartView(Context context)
    {
        super(context);
    }

    public ChartView(Context context, AttributeSet attibuteSet)
    {
        super(context, attibuteSet);
        this.detailPage = (AirBoxDetailPage) context;
    }

    /**
     * Rounds half away from zero through BigDecimal HALF_UP, so 2.5f gives 3 and -2.5f gives -3.
     */
    public static int roundToInt(float f)
    {
        BigDecimal bigDecimal = new BigDecimal(f);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    /**
     * Stores the geometry read by onDraw; every entry of timeKeys must map to a Coordinate in
     * dataMap before the next draw.
     */
    public void setLayout(int originX, int originY, int stepWidth, int height,
            int width, int bottomMargin, Object[] timeKeys)
    {
        this.originX = originX;
        this.originY = originY;
        this.stepWidth = stepWidth;
        this.height = height;
        this.width = width;
        this.bottomMargin = bottomMargin;
        this.timeKeys = timeKeys;
    }

    public void setLabelsAndData(String[] labels, HashMap dataMap)
    {
        this.labels = labels;
        this.dataMap = dataMap;
    }

    public HashMap getNewData()
    {
        return dataMap;
    }

    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.blue));
        paint.setStrokeWidth(5f);

        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setAntiAlias(true);// 抗锯齿
        textPaint.setColor(getResources().getColor(R.color.blue));
        textPaint.setTextSize(26);

        paint.setTextSize(26);

        for (int i = 0; i < labels.length; i++)
        {
            // Label i sits 15 px left of its grid column and 20 px below the origin; with originX
            // 40 and stepWidth 60, label 2 starts at x = 145.
            canvas.drawText(labels[i], originX + i * stepWidth - 15,
                    originY + 20, textPaint);
        }

        if (timeKeys.length > 0)
        {
            // Each pass from i = 1 joins the previous point to the current one, so a single key
            // draws no segment and n keys draw n - 1 segments.
            for (int i = 0; i < timeKeys.length; i++)
            {
                int x = 0, y = 0;

                if (i > 0)
                {
                    Coordinate coord = (Coordinate) dataMap.get(timeKeys[i]);
                    Coordinate coord_1 = (Coordinate) dataMap
                            .get(timeKeys[i - 1]);
                    x = coord.getXPos();
                    y = coord.getYPos();
                    canvas.drawLine(coord_1.getXPos(), coord_1.getYPos(), x, y,
                            paint);// 画线
                }
            }

            int prefix_x = ((Coordinate) dataMap.get(timeKeys[0])).getXPos();
            int prefix_y = ((Coordinate) dataMap.get(timeKeys[0])).getYPos();
            // The horizontal lead-in runs from the left origin to the first point at that point's
            // height.
            canvas.drawLine(originX, prefix_y, prefix_x, prefix_y, paint);
            canvas.drawCircle(prefix_x, prefix_y, 2, paint);

            int suffix_x = 0, suffix_y = 0;

            Coordinate lastCoord = (Coordinate) dataMap.get(timeKeys[timeKeys.length - 1]);
            suffix_x = lastCoord.getXPos();
            suffix_y = lastCoord.getYPos();

            canvas.drawCircle(suffix_x, suffix_y, 2, paint);
            // The lead-out continues the last value flat to the right edge at originX + width.
            canvas.drawLine(suffix_x, suffix_y, originX + width, suffix_y, paint);

            if (!detailPage.resetRequested)
            {
            	detailPage.resetRequested = false;
                // Scrolls by the last point's distance from the origin.
                detailPage.scrollView.smoothScrollTo(suffix_x - originX, 0);
                
                // View mode 2 shows the stored time as is; mode 1 prefixes the current year and
                // month, and any other mode prefixes only the year.
                if (detailPage.viewMode == 2)
                    detailPage.timeText.setText(lastCoord.getTime());
                else if (detailPage.viewMode == 1)
                    detailPage.timeText.setText(DateUtil.currentYear() + "/" + DateUtil.currentMonth() + "/" + lastCoord.getTime());
                else
                    detailPage.timeText.setText(DateUtil.currentYear() + "/" + lastCoord.getTime());

                DecimalFormat df = new DecimalFormat(detailPage.valueFormat);
                // The stored value must parse as a double; it is formatted with the page's
                // pattern, and the same text feeds the marker label and the value widget.
                String valueText = df.format(Double.parseDouble(lastCoord.getValue()));
                detailPage.showPageProgress(false);
                // The marker's x is pinned at the origin, while its y follows the newest point.
                detailPage.drawView.setPoint(originX, suffix_y);
                detailPage.drawView.setStopText(valueText);
                detailPage.valueText.setText(valueText);

                // The point's depth picks both the tip text for the page's air type and the
                // indicator level.
                int level = lastCoord.getDepth();
                detailPage.hintText.setText(getResources().getString(
                        AirBoxTips.getTipStringRes(detailPage.airType, level)));
                detailPage.updateIndicator(detailPage.levelCount, level);
            }
            else
            {
            	// The reset branch clears the request flag and only scrolls, leaving the value and
            	// hint widgets unchanged.
            	detailPage.resetRequested = false;
            	detailPage.showPageProgress(false);
            	if(detailPage.dateText != null)
            	{
            		long ts = DateUtil.parseMillis(detailPage.dateText, DateUtil.slashDatePattern);
            		// Maps the page's date to an x position, passing a span of stepWidth * 24 * 7
            		// pixels; with stepWidth 60 that is 10080.
            		int x = detailPage.timeToX(ts, stepWidth * 24 * 7);
            		detailPage.scrollView.smoothScrollTo(x - originX, 0);
            	}
            }
        }
    }
}
