/*
 * Binds alarm list rows: getView inflates or reuses a row and caches its child views in a
 * MyViewHolder tag. createHodlerListener then shows the alarm time, an on/off indicator whose
 * state label is chosen from enable_flag and is_day, and feed_time turned into whole seconds. The
 * holder reads the outer mContext, which each getView call replaces before binding.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class AlarmHolder extends AbstractViewHolder {	
	private Context mContext;
	public AlarmHolder(Context pContext) {
		mContext = pContext;
	}
	public static final String ALARM_VIEW_HOLDER_KEY = "ALARM_VIEW_HOLDER_KEY";
	private static final String UPDATE_DATE = "update_date";
	@Override
	public String getHolderKey() {		
		return ALARM_VIEW_HOLDER_KEY;
	}
	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}
	@Override
	public String getQueryNoneLabel() {
		return mContext.getString(R.string.str_query_none);
	}
	
	public class MyViewHolder {
		public TextView alarmTimeView;
		public TextView alarmStateView;
		public ImageView deleteAlarmView;
		public ImageView enabledView;
		public TextView feedQuantityView;		
		public MyViewHolder(View pView) {
			alarmTimeView = (TextView)pView.findViewById(R.id.alarm_time_id);
			alarmStateView = (TextView)pView.findViewById(R.id.alarm_state_id);
			deleteAlarmView = (ImageView)pView.findViewById(R.id.delete_alarm_id);
			enabledView= (ImageView)pView.findViewById(R.id.enabled_id);
			feedQuantityView = (TextView)pView.findViewById(R.id.feed_quantity_id);
		}
		public void createHodlerListener(final Map<String, String> dataMap, 
				final int pPosition) {
			String enableStr = dataMap.get("enable_flag");
			alarmTimeView.setText(dataMap.get("alarm_time"));
			// An enable_flag of "0" means on and "99" means an error state; every other value,
			// including a missing key, means off. is_day changes only the label of the on state,
			// not its icon.
			if("0".equals(enableStr)){
				if("1".equals(dataMap.get("is_day"))) {
					enabledView.setBackgroundResource(R.drawable.icon_indicator_on);
					alarmStateView.setText(mContext.getString(R.string.str_alarm_state_on_day_lable));
				}else {
					enabledView.setBackgroundResource(R.drawable.icon_indicator_on);
					alarmStateView.setText(mContext.getString(R.string.str_alarm_state_on_lable));
				}
			}else if("99".equals(enableStr)){
				enabledView.setBackgroundResource(R.drawable.icon_indicator_off);
				alarmStateView.setText(mContext.getString(R.string.str_alarm_state_error_lable));
			}else{
				enabledView.setBackgroundResource(R.drawable.icon_indicator_off);
				alarmStateView.setText(mContext.getString(R.string.str_alarm_state_off_lable));
			}
			Log.i("---->", "feedTime"+dataMap.get("feed_time"));
			// Long.parseLong throws NumberFormatException if feed_time is missing or not numeric,
			// and nothing here catches it.
			Long feedTime = Long.parseLong(dataMap.get("feed_time"));
			// Integer division drops the remainder, so a feed_time of 2500 is shown as 2 followed
			// by the seconds suffix.
			feedTime=feedTime/1000;
			feedQuantityView.setText(String.valueOf(feedTime)+"秒");
		}		
	}
	@Override
	public View getView(Context context, int position, View convertView,
			List<Map<String, String>> datas, CustomListView listView) {
		mContext = context;
		final Map<String, String> dataMap = datas.get(position);
		MyViewHolder hodler;
		if(null == convertView) {
			// Inflating with no parent ignores the root's size attributes, so the minimums set
			// below give the row its size.
			convertView = LayoutInflater.from(context).inflate(R.layout.alarm_list_view_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler = new MyViewHolder(convertView);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			// The tag is cast to MyViewHolder, so every recycled row must have been created by
			// this method.
			hodler = (MyViewHolder)convertView.getTag();
		}
		hodler.createHodlerListener(dataMap,position);
		return convertView;
	}
}
