/*
 * Caches one scenario row's views so that ScenarioConfigAdapter.getView skips findViewById when a
 * row is recycled.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ItemHolder {
	LinearLayout leftLayout;
	TextView leftNameText;
	TextView leftPlaceText;
	LinearLayout rightLayout;
	TextView rightNameText;
	TextView rightPlaceText;
	ImageView iconView;
}
