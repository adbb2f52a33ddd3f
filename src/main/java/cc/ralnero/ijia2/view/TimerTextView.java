/*
 * Runs the countdown on the view's own message queue: start() posts the view itself as a Runnable
 * one second ahead, and each run() ticks once, redraws and posts itself again until zero.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView counting down {hours, minutes, seconds} once a second as "HH:MM:SS" after start(); it
 * stops at 00:00:00.
 */
public class TimerTextView extends TextView implements Runnable {

	private long hours;
	private long minutes;
	private long seconds;
	private boolean running;

	public TimerTextView(Context context) {
		super(context);
	}

	public TimerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTimes(long[] times) {
		hours = times[0];
		minutes = times[1];
		seconds = times[2];
		show();
	}

	public boolean isRunning() {
		return running;
	}

	public void start() {
		running = true;
		postDelayed(this, 1000);
	}

	@Override
	public void run() {
		// Borrows from the next larger unit when the smaller one is zero, for example 01:00:00
		// becomes 00:59:59; if all three are already zero nothing changes.
		if (seconds > 0) {
			seconds--;
		} else if (minutes > 0) {
			minutes--;
			seconds = 59;
		} else if (hours > 0) {
			hours--;
			minutes = 59;
			seconds = 59;
		}
		show();
		// Reaching zero stops the reposting, so the chain of ticks ends here.
		if (hours == 0 && minutes == 0 && seconds == 0) {
			running = false;
		} else {
			postDelayed(this, 1000);
		}
	}

	private void show() {
		setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
	}
}
