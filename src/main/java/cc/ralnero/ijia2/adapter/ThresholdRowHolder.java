/*
 * Caches one threshold row's text views and its four clickable parts, looked up once at build
 * time.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.TextView;

public class ThresholdRowHolder {
	TextView thresholdTitle;
	TextView thresholdValue;
	TextView portText;
	TextView introSceneText;
	TextView outroSceneText;
	View thresholdValueRow;
	View portRow;
	View introSceneRow;
	View outroSceneRow;
}
