/*
 * Binds a list of string maps to rows. Each row shows the map's "name" value, plus a check mark
 * when its "choose" value is "yes". The list is held by reference and can be swapped with setList,
 * after which the caller must ask the view to refresh.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * 类型选择
 *
 */
public class SearchTypeListAdapter extends BaseAdapter {
	private List<Map<String, String>> searchTypeList;
	private LayoutInflater inflater;

	public SearchTypeListAdapter(Context context, List<Map<String, String>> searchTypeList) {
		this.searchTypeList = searchTypeList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be built before the data arrives.
		if (searchTypeList == null) {
			return 0;
		} else {
			return searchTypeList.size();
		}
	}

	/**
	 * Only the reference is replaced; no change notification is sent from here.
	 */
	public void setList(List<Map<String, String>> searchTypeList) {
		this.searchTypeList = searchTypeList;
	}

	public Object getItem(int position) {
		return searchTypeList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not reused.
		convertView = inflater.inflate(R.layout.adapter_search_type_choose_layout, null);
		TextView typeName = (TextView) convertView.findViewById(R.id.type_name);
		ImageView checkImageView = (ImageView) convertView.findViewById(R.id.type_check);
		String chooseFlgString = CommonUtil.toString(searchTypeList.get(position).get("choose"));
		// Only the exact string "yes" shows the mark; any other value hides it without keeping its
		// space.
		if ("yes".equals(chooseFlgString)) {
			checkImageView.setVisibility(View.VISIBLE);
		} else {
			checkImageView.setVisibility(View.GONE);
		}
		Log.i("SearchTypeListAdapter", "Name== " + searchTypeList.get(position).get("name"));
		typeName.setText(searchTypeList.get(position).get("name"));
		return convertView;
	}
}
