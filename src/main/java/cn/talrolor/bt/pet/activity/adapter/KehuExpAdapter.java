/*
 * Feeds an expandable list from a list of ReportBean groups, each of which holds its rows in
 * getListbean(). setData swaps in a new list and notifies the list view. The view then asks for
 * counts, items and views by position. Each group and row view is one inflated TextView, and a
 * view the list hands back is reused.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.bean.pnpCamera.report.ReportBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Two-level list of the report menu: each group shows its "name", and so does each of its rows.
 */
public class KehuExpAdapter extends BaseExpandableListAdapter {

	private final LayoutInflater mInflater;

	/**
	 * Empty until setData runs, so the list shows no groups before data arrives. The list passed
	 * to setData must not be null, because getGroupCount reads its size.
	 */
	private List<ReportBean> mData = new ArrayList<ReportBean>();

	public KehuExpAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
	}

	public void setData(List<ReportBean> data) {
		// The caller's list itself is kept, not a copy. Later edits to it appear only after
		// another notifyDataSetChanged.
		this.mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getListbean() must return a list, even an empty one, because its size is
		// read directly.
		return mData.get(groupPosition).getListbean().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mData.get(groupPosition).getListbean().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is unique only within its group: the first row of every group has id 0.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// The setText cast below needs the layout's root view to be a TextView. A recycled view
		// keeps its widget, and only its text changes.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kehu_exp_group_item, parent, false);
		}
		((TextView) convertView).setText(mData.get(groupPosition).get("name"));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.kehu_exp_child_item, parent, false);
		}
		((TextView) convertView).setText(mData.get(groupPosition).getListbean()
				.get(childPosition).get("name"));
		return convertView;
	}

	/**
	 * Rows are selectable, so a tap on a row reaches the list's child click listener.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
