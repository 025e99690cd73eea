/*
 * Renders one row per video entry from string maps, filling in the URL, user, password and login
 * fields. Each row's "del_flag" picks its state: "0" shows a manage button, while any other value
 * disables the row and shows a status label on a gray background. setList swaps the data and
 * refreshes the view at once.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.activity.common.CustomCommonActivity;

import java.util.List;
import java.util.Map;

/**
 * 监控详情界面
 * 
 * 
 */
public class VideoManageListAdapter extends BaseAdapter {
	private List<Map<String, String>> videoList;
	private LayoutInflater inflater;
	private CustomCommonActivity customCommonActivity;

	public VideoManageListAdapter(Context context, List<Map<String, String>> videoList) {
		this.videoList = videoList;
		inflater = LayoutInflater.from(context);
		// The context must be a CustomCommonActivity; any other Context makes this cast throw
		// ClassCastException.
		customCommonActivity = (CustomCommonActivity) context;
	}

	@Override
	public int getCount() {
		if (videoList == null) {
			return 0;
		} else {
			return videoList.size();
		}
	}

	public void setList(List<Map<String, String>> videoList) {
		this.videoList = videoList;
		notifyDataSetChanged();
	}

	public Object getItem(int position) {
		return videoList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "ViewHolder", "InflateParams" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call, so the disabled state and gray background of an
		// earlier row never carry over.
		convertView = inflater.inflate(R.layout.adapter_manage_info_layout, null);
		TextView videoUID = (TextView) convertView.findViewById(R.id.video_uid);
		TextView videoUser = (TextView) convertView.findViewById(R.id.video_name);
		TextView videoPwd = (TextView) convertView.findViewById(R.id.video_pwd);
		TextView userLogin = (TextView) convertView.findViewById(R.id.user_login);
		TextView status = (TextView) convertView.findViewById(R.id.video_status);
		Button manage = (Button) convertView.findViewById(R.id.manage);
		videoUID.setText(videoList.get(position).get("video_url"));
		videoUser.setText(videoList.get(position).get("video_user"));
		videoPwd.setText(videoList.get(position).get("video_pwd"));
		userLogin.setText(videoList.get(position).get("user_login"));

		// A missing "del_flag" is not "0", so such rows also take the disabled branch.
		if ("0".equals(videoList.get(position).get("del_flag"))) {
			status.setVisibility(View.GONE);
			manage.setVisibility(View.VISIBLE);
		} else {
			status.setVisibility(View.VISIBLE);
			manage.setVisibility(View.GONE);
			convertView.setEnabled(false);
			convertView.setBackgroundResource(R.color.bg_gray);
		}
		return convertView;
	}
}
