/*
 * Callbacks for a custom list layout: refresh and load-more requests, where onMoreFresh takes any
 * number of arguments. It also covers binding one row's holder object to its data map, item taps
 * and long presses (both given the full data list), and finishing.
 */
package cn.com.telteza.think.engine.widget.face;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Map;

public interface CustomListViewLayoutListener {

	public void onReFresh();
	
	public void initCustomListViewItem(Object viewHolder,Map<String,String> data,int position);
	
	public void onItemSelected(AdapterView<?> parent,View v,int position, long id,final List<Map<String, String>> data); 
	
	public void onLongClick(AdapterView<?> parent, View v, int position,long id,final List<Map<String, String>> data);
	
	public void onMoreFresh(Object...params);
	
	public void onFinish(); 
	
}
