/*
 * List adapter for care tips. Each row inflates pet_timeline_item once, and the list recycles it
 * after that. On every bind, the row's two text views get the map's "title" and "content". The
 * list is kept as given rather than copied, so getCount follows its current size.
 */
package cn.talrolor.bt.pet.activity.pet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;

import java.util.List;
import java.util.Map;

/**
 * Care tips shown as a time line: each row is a point on the line with the tip's "title" and its
 * "content".
 */
public class TimelineAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	private final List<Map<String, String>> mList;

	public TimelineAdapter(Context context, List<Map<String, String>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pet_timeline_item, parent, false);
		}
		// A missing key gives null, which TextView shows as empty text.
		Map<String, String> row = mList.get(position);
		((TextView) convertView.findViewById(R.id.pet_timeline_title)).setText(row.get("title"));
		((TextView) convertView.findViewById(R.id.pet_timeline_content)).setText(row.get("content"));
		return convertView;
	}
}
