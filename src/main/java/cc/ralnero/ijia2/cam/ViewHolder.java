/*
 * Caches one camera-list row's views, attached as the row's tag so recycled rows skip
 * findViewById.
 */
package cc.ralnero.ijia2.cam;

import android.widget.CheckBox;
import android.widget.TextView;

class ViewHolder {

	/*
	 * ViewHolder模式用来描述列表项，ListView对象并不是直接引用这个对象， 而是通过setTag方法给每个列表元素添加ViewHolder对象，以达到优化列表显示的目的。
	 * 当列表滚动时，只需要修改ViewHolder中相应的控件显示的内容。
	 */
	TextView ipTextView;
	TextView typeTextView;
	CheckBox checkBox;

}
