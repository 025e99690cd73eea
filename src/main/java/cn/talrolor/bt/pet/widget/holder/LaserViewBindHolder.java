/*
 * Turns each map in the list into a row showing a laser's name and id, inflating a layout only
 * when no recycled view is supplied. The three child views are found once and kept in a ViewHodler
 * on the row's tag, so later binds of a recycled row only reset the two texts. mContext is
 * refreshed on every getView call and is the context getQueryNoneLabel reads its string from.
 */
package cn.talrolor.bt.pet.widget.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;
import cn.com.telteza.think.engine.widget.face.AbstractViewHolder;
import cn.com.telteza.think.engine.widget.list.CustomListView;

import java.util.List;
import java.util.Map;

public class LaserViewBindHolder extends AbstractViewHolder {
	
	public static final String LASER_VIEW_BIND_HOLDER_KEY = "LASER_VIEW_BIND_HOLDER_KEY";
	
	private Context mContext;
	
	private static final String UPDATE_DATE="update_date"; 

	public LaserViewBindHolder(Context context) {
		this.mContext = context;
	}

	@Override
	public String getHolderKey() {
		return LASER_VIEW_BIND_HOLDER_KEY;
	}

	@Override
	public View getView(Context context, int position, View convertView, List<Map<String, String>> datas, CustomListView listView) {
		this.mContext = context;
		Map<String, String> dataMap = datas.get(position);
		ViewHodler hodler = null;
		if (convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_laser_bind_list_view_item, null);
			convertView.setDrawingCacheEnabled(false);
			hodler.laserNameTextView = (TextView) convertView.findViewById(R.id.video_name);
			hodler.laserIDTextView = (TextView) convertView.findViewById(R.id.video_uid);
			hodler.laserDelete = (ImageView) convertView.findViewById(R.id.video_delete);
			convertView.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.widgetHeight_60));
			convertView.setMinimumWidth(listView.getWidth());
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}
		// Both texts are set on every call, new or recycled, so a reused row never keeps the
		// previous entry's name or id.
		hodler.laserNameTextView.setText(CommonUtil.toString(dataMap.get("laser_name")));
		hodler.laserIDTextView.setText(CommonUtil.toString(dataMap.get("laser_id")));
		return convertView;
	}

	@Override
	public String getMoreParam() {
		return UPDATE_DATE;
	}

	@Override
	public String getQueryNoneLabel() {
		return this.mContext.getString(R.string.str_query_none);
	}

	/**
	 * Plain holder of the row's child views; getView fills its fields rather than a constructor.
	 */
	public class ViewHodler {
		public TextView laserNameTextView;
		public TextView laserIDTextView;
		public ImageView laserDelete;
	}
}
