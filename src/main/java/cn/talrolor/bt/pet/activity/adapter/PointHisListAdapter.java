/*
 * Lists point history records with description, point amount and time. Each row parses point_total
 * as an integer before showing it. setList replaces the data without refreshing the view.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;

import java.util.List;
import java.util.Map;

public class PointHisListAdapter extends BaseAdapter {

	private List<Map<String, String>> pointHisList;

	private LayoutInflater inflater;

	public PointHisListAdapter(Context context, List<Map<String, String>> data) {
		this.pointHisList = data;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list means zero rows.
	 */
	public int getCount() {
		return pointHisList == null ? 0 : pointHisList.size();
	}

	public void setList(List<Map<String, String>> data) {
		this.pointHisList = data;
	}

	public Object getItem(int position) {
		return pointHisList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {

		// Inflated fresh on every call, ignoring contentView.
		contentView = inflater.inflate(R.layout.adapter_coin_his_list_item,
				null);

		TextView titleTextView = (TextView) contentView
				.findViewById(R.id.tv_title);
		TextView pointGetTextView = (TextView) contentView
				.findViewById(R.id.tv_coin_one);
		TextView statusTextView = (TextView) contentView
				.findViewById(R.id.tv_text1);

		String typeInfo = pointHisList.get(position).get("point_content");
		// Integer.valueOf throws NumberFormatException when point_total is missing or not a plain
		// integer. The parse also normalises the text, so "007" is shown as 7.
		int pointTotal = Integer.valueOf(pointHisList.get(position).get(
				"point_total"));
		// point_time is shown as stored, and a missing value prints as "null".
		String pointDate = pointHisList.get(position).get("point_time");

		titleTextView.setText(typeInfo);
		pointGetTextView.setText(String.valueOf(pointTotal));
		statusTextView.setText(String.valueOf(pointDate));

		return contentView;
	}

}
