/*
 * Builds an anchored dropdown that lists the given data through SearchResultAdapter and reports
 * taps through DropdownItemClickListener. The caller supplies the width and shows it.
 */
package cc.ralnero.ijia2.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.SearchResultAdapter;

import java.util.ArrayList;

public class DropdownPopup extends PopupWindow{
	
	private View contentView;
	private ListView lv;
	
	public DropdownPopup(Context c, ArrayList data, int width, DropdownSelectListener listener) {  
		      super(c);  
		      contentView = LayoutInflater.from(c).inflate(R.layout.own_dropdown_list, null);  
		      lv = (ListView) contentView.findViewById(R.id.lv);  
		      lv.setAdapter(new SearchResultAdapter(c, data));
		      lv.setOnItemClickListener(new DropdownItemClickListener(this,listener,data));
		        
		      // 设置弹出窗体的View  
		      this.setContentView(contentView);  
		      // 设置弹出窗体的宽  
		      this.setWidth(width-5);  
		      // 设置弹出窗体的高  
		      this.setHeight(LayoutParams.WRAP_CONTENT);  
		      int color=c.getResources().getColor(R.color.white);  
		      ColorDrawable dw = new ColorDrawable(color);  
		      // A non-null background is what lets outside touches dismiss a PopupWindow on older
		      // Android versions.
		      this.setBackgroundDrawable(dw);  
		      this.update();
		      this.setFocusable(true);
		      // Together with focusable, this closes the dropdown when the user touches outside
		      // it.
		      this.setOutsideTouchable(true);
		 }	
	

}
