/*
 * Draws a red marker: a circle of radius 7 at the set point, a vertical line up to lineTopY, and
 * the stop text above and to the left. setPoint leaves lineTopY unchanged, so the line keeps its
 * previous top, 0 by default. None of the setters call invalidate, so new values appear on the
 * next draw.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawView extends View {
	private float pointX;
	
	private float pointY;
	
	private float lineTopY;
	
	private String stopText = "0";
	
	public DrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public DrawView(Context context) {
		super(context);
	}
	
	public void setPoint(float x, float y) {
		pointX = x;
		pointY = y;
	}
	
	public void setPointAndLine(float x, float l, float y) {
		pointX = x;
		lineTopY = l;
		pointY = y;
	}
	
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xffff0000);
                paint.setStrokeWidth(3.0F);
		canvas.drawCircle(pointX, pointY, 7.0f, paint);
                canvas.drawLine(pointX, lineTopY, pointX, pointY, paint);
                
                if(stopText != null) {
	                paint.setStrokeWidth(1.0F);
	        		paint.setTextSize(30);
	        		paint.setStyle(Paint.Style.FILL);
	        		
	        		// Text normally sits 30 px left of and 25 px above the point.
	        		float textX = pointX;
	        		float textY = pointY;
	        		// 点太靠上时把文字位置下移并右移
	        		if (pointY < 60) {
	        			// Only the text position is shifted; the point itself stays as set.
	        			textY = 60;
	        			textX += 55;
	        		}
	        		// With pointY 40, textY becomes 60, so the baseline is at 35 and the text
	        		// starts at pointX + 25.
	        		canvas.drawText(stopText, textX - 30, textY - 25, paint);
                }
	}
	
	public void setStopText(String text) {
		stopText = text;
	}
}
