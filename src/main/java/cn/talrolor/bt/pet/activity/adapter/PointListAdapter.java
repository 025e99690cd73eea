/*
 * Shows point tasks with title, points earned, point limit and a state area. The state area shows
 * one of three things: a not-started label when the total is 0, a red done label when the total
 * equals the limit, and otherwise a score plus a progress bar from total to limit. Both numbers
 * are parsed from each string map, and the labels and formats come from the CustomCommonActivity
 * context.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;

import java.util.List;
import java.util.Map;

public class PointListAdapter extends BaseAdapter {

	private List<Map<String, String>> pointList;

	private LayoutInflater inflater;

	private CustomCommonActivity customCommonActivity;

	public PointListAdapter(Context context, List<Map<String, String>> data) {
		this.pointList = data;
		this.inflater = LayoutInflater.from(context);
		// Resources are read through this activity, so any other context type throws
		// ClassCastException here.
		this.customCommonActivity = (CustomCommonActivity) context;
	}

	public int getCount() {
		return pointList == null ? 0 : pointList.size();
	}

	public void setList(List<Map<String, String>> data) {
		this.pointList = data;
	}

	public Object getItem(int position) {
		return pointList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent) {

		// A new row is inflated on every call, so every view starts with its layout-default
		// visibility before the branches below.
		contentView = inflater.inflate(R.layout.adapter_coin_list_view_item,
				null);

		ImageView imgView = (ImageView) contentView
				.findViewById(R.id.v_view1);
		TextView titleTextView = (TextView) contentView
				.findViewById(R.id.tv_title);
		TextView pointGetTextView = (TextView) contentView
				.findViewById(R.id.tv_coin_one);
		TextView pointAllTextView = (TextView) contentView
				.findViewById(R.id.tv_coin_all);
		TextView statusTextView = (TextView) contentView
				.findViewById(R.id.tv_text1);

		TextView scoreTextView = (TextView) contentView
				.findViewById(R.id.tv_score);

		ProgressBar progress = (ProgressBar) contentView
				.findViewById(R.id.sb_seekbar_out);

		String typeInfo = pointList.get(position).get("point_content");
		// point_total and point_limit must both parse as integers, or NumberFormatException is
		// thrown.
		int pointTotal = Integer.valueOf(pointList.get(position).get(
				"point_total"));
		int pointLimit = Integer.valueOf(pointList.get(position).get(
				"point_limit"));
		
		String pointStatus;
		
		// The zero check comes first, so a task with total 0 and limit 0 shows as not started
		// rather than done.
		if (pointTotal == 0) {// 任务未开始
			pointStatus = customCommonActivity.getResources().getString(
					R.string.coin_notstart);
			statusTextView.setText(pointStatus);
		} else if (pointTotal == pointLimit) {// 任务已完成
			pointStatus = customCommonActivity.getResources().getString(R.string.coin_done);
			statusTextView.setText(pointStatus);
			statusTextView.setTextColor(customCommonActivity.getResources().getColor(R.color.red));
		} else {
			// The in-progress case, for example total 3 and limit 10: the status label is hidden,
			// the score reads "3", and the bar has max 10 and progress 3. A total above the limit
			// also lands here, and ProgressBar clamps its progress to the max.
			statusTextView.setVisibility(View.GONE);
			scoreTextView.setText(String.valueOf(pointTotal));
			scoreTextView.setVisibility(View.VISIBLE);
			progress.setVisibility(View.VISIBLE);
			progress.setMax(Integer.valueOf(pointLimit));
			progress.setProgress(Integer.valueOf(pointTotal));
		}

		titleTextView.setText(typeInfo);
		// Both format strings are filled in with the total and the limit as text, whichever state
		// branch was taken.
		pointGetTextView.setText(String.format(
				customCommonActivity.getResources().getString(R.string.coin_add_notice),
				String.valueOf(pointTotal)));
		pointAllTextView.setText(String.format(
				customCommonActivity.getResources().getString(R.string.coin_item_all_worth),
				String.valueOf(pointLimit)));

		return contentView;
	}

}
