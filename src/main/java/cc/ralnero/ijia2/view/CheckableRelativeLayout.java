/*
 * A RelativeLayout that behaves as a single Checkable for list rows. After inflation it gathers
 * every Checkable among its descendants, depth-first, and then relays setChecked and toggle to
 * each of them while tracking its own checked flag.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements
		Checkable {
	private boolean checked;
	private List checkables;

	public CheckableRelativeLayout(Context context, int defStyle) {
		super(context);
		this.init((AttributeSet) null);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(attrs);
	}

	public CheckableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.init(attrs);
	}

	private void init(AttributeSet attrs) {
		this.checked = false;
		this.checkables = new ArrayList(5);
	}

	/**
	 * A Checkable that is also a ViewGroup is added and then has its own children searched; views
	 * added after inflation are never collected.
	 */
	private void collectCheckables(View view) {
		if (view instanceof Checkable) {
			this.checkables.add((Checkable) view);
		}

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childCount = group.getChildCount();

			for (int i = 0; i < childCount; ++i) {
				this.collectCheckables(group.getChildAt(i));
			}

		}
	}

	@Override
	public boolean isChecked() {
		return this.checked;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		int childCount = this.getChildCount();

		for (int i = 0; i < childCount; ++i) {
			this.collectCheckables(this.getChildAt(i));
		}

	}

	/**
	 * Forces every collected child to the same state, which brings children that had drifted apart
	 * back into line.
	 */
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		Iterator iterator = this.checkables.iterator();

		while (iterator.hasNext()) {
			Checkable checkable = (Checkable) iterator.next();
			checkable.setChecked(checked);
		}

	}

	/**
	 * Flips each child on its own, so children whose states differ stay different after the
	 * toggle.
	 */
	@Override
	public void toggle() {
		this.checked = !this.checked;
		Iterator iterator = this.checkables.iterator();

		while (iterator.hasNext()) {
			Checkable checkable = (Checkable) iterator.next();
			checkable.toggle();
		}

	}
}
