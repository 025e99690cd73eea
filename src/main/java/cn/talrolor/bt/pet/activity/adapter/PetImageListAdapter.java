/*
 * Shows one picture per row from a list of string maps given at construction. Each row's picture
 * comes from CommonTool.setUrl with the map's "pic" entry. Rows are recycled, and the picture is
 * set again on every getView call, so a reused row asks for its new position's picture.
 */
package cn.talrolor.bt.pet.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.talrolor.bt.pet.R;
import cn.talrolor.bt.pet.util.CommonTool;
import cn.com.telteza.think.engine.util.CommonUtil;

import java.util.List;
import java.util.Map;

/**
 * Strip of pet pictures: one picture for each row, loaded from the row's "pic" URL.
 */
public class PetImageListAdapter extends BaseAdapter {

	private final Context mContext;

	/**
	 * The caller's list is kept, not copied. Edits to it show only after notifyDataSetChanged is
	 * called on this adapter.
	 */
	private final List<Map<String, String>> mImageList;

	public PetImageListAdapter(Context context, List<Map<String, String>> imageList) {
		this.mContext = context;
		this.mImageList = imageList;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mImageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pet_image_list_item,
					parent, false);
		}
		// Looked up on every call, for reused rows as well as new ones. The id must exist in
		// pet_image_list_item.
		ImageView imageView = (ImageView) convertView.findViewById(R.id.pet_image_list_item_image);
		CommonTool.setUrl(mContext, imageView,
				CommonUtil.toString(mImageList.get(position).get("pic")), true);
		return convertView;
	}
}
